package com.dx.carmany.module_livesdk.push;

/**
 * 推流配置
 */
public interface IPushConfig
{
    /**
     * 设置镜像
     *
     * @param mirror
     */
    void setMirror(boolean mirror);

    /**
     * 判断是否镜像
     *
     * @return
     */
    boolean isMirror();

    /**
     * 设置闪光灯
     *
     * @param enable
     */
    void setFlashEnable(boolean enable);

    /**
     * 判断闪光灯是否打开
     *
     * @return
     */
    boolean isFlashEnable();

    /**
     * 开关mic
     *
     * @param enable
     */
    void setMicEnable(boolean enable);

    /**
     * 判断mic是否打开
     *
     * @return
     */
    boolean isMicEnable();

    /**
     * 设置mic音量
     *
     * @param volume [0-9]
     */
    void setMicVolume(int volume);
}
