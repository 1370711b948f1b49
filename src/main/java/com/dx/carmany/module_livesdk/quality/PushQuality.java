package com.dx.carmany.module_livesdk.quality;

/**
 * 推流质量
 */
public interface PushQuality extends VideoQuality
{
}
