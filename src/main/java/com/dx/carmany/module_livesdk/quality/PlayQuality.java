package com.dx.carmany.module_livesdk.quality;

/**
 * 拉流质量
 */
public interface PlayQuality extends VideoQuality
{
}
