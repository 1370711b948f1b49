/*
 * Maps the subclass's loss rate to a quality level.
 */
package com.dx.carmany.module_livesdk.quality;

/**
 * 连接质量基类
 */
public abstract class BaseVideoQuality implements VideoQuality
{
    @Override
    public VideoQualityLevel getQualityLevel()
    {
        final double loss = getLossRate();
        // Upper bounds are inclusive: 0 or less gives Good, 20 gives Acceptable, 25 gives Warning
        // and 30.5 gives Bad.
        if (loss <= 0)
        {
            return VideoQualityLevel.Good;
        } else if (loss <= 20)
        {
            return VideoQualityLevel.Acceptable;
        } else if (loss <= 30)
        {
            return VideoQualityLevel.Warning;
        } else
        {
            return VideoQualityLevel.Bad;
        }
    }
}
