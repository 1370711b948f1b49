package com.dx.carmany.module_livesdk.quality;

/**
 * 视频质量
 */
public interface VideoQuality
{
    /**
     * 取质量等级
     *
     * @return
     */
    VideoQualityLevel getQualityLevel();

    /**
     * 取丢包率
     */
    double getLossRate();

    /**
     * 取网络速率，单位K/s
     */
    double getNetSpeedKBps();

    /**
     * 取帧率
     */
    int getFps();

    /**
     * 取App占用的CPU占比，[0-1]
     */
    double getAppCPURate();

    /**
     * 取机器上的总CPU占比，[0-1]
     */
    double getSystemCPURate();
}
