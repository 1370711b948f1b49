/*
 * Four resolution levels, Standard to Full, passed to the push SDK's resolution setter.
 */
package com.dx.carmany.module_livesdk.common;

/**
 * 视频分辨率枚举
 */
public enum VideoResolution
{
    Standard,
    High,
    Super,
    Full,
}
