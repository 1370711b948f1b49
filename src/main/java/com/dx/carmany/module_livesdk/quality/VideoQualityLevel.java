package com.dx.carmany.module_livesdk.quality;

/**
 * 视频质量等级
 */
public enum VideoQualityLevel
{
    /**
     * 优秀，丢包为0；robot合成质量为7
     */
    Good,
    /**
     * 可接受，丢包为1%-20%之间；robot合成质量为7
     */
    Acceptable,
    /**
     * 警告，丢包为20%-30%之间；robot合成质量为7
     */
    Warning,
    /**
     * 不合格，丢包>30%; robot合成质量为8
     */
    Bad,
}
