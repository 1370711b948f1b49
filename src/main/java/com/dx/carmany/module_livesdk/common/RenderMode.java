package com.dx.carmany.module_livesdk.common;

/**
 * 渲染模式
 */
public enum RenderMode
{
    /**
     * 完整的显示在屏幕上，可能有黑边
     */
    Fit,
    /**
     * 铺满屏幕和视频图像可能有部分内容不显示
     */
    Fill,
}
