/*
 * Turns a statistics Bundle into CPU, frame-rate, network-speed and loss-rate values, which the
 * getters then return. Every value stays zero until parse runs. Each call overwrites only the
 * fields it manages to parse, so a failed step keeps the previous result.
 */
package com.dx.carmany.module_livesdk_tencent.quality;

import android.os.Bundle;

import com.dx.carmany.module_livesdk.quality.BaseVideoQuality;
import com.dx.carmany.module_livesdk.quality.VideoQuality;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TCVideoQuality extends BaseVideoQuality implements VideoQuality {
    /**
     * Last Bundle parsed, compared by identity, so passing the same instance again does nothing.
     */
    private Bundle mBundle;
    /**
     * cpu使用率
     */
    private double mAppCPURate;
    private double mSystemCPURate;

    /**
     * 视频帧率
     */
    private int mFps;

    /**
     * 网络速度，单位 KBps
     */
    private double mNetSpeed;
    /**
     * 网络丢包率
     */
    private double mLossRate;

    @Override
    public double getAppCPURate() {
        return mAppCPURate;
    }

    @Override
    public double getSystemCPURate() {
        return mSystemCPURate;
    }

    @Override
    public int getFps() {
        return mFps;
    }

    @Override
    public double getNetSpeedKBps() {
        return mNetSpeed;
    }

    @Override
    public double getLossRate() {
        return mLossRate;
    }

    /**
     * 解析参数，获取媒体数据
     *
     * @param bundle 媒体数据
     */
    public void parse(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (mBundle == bundle) {
            return;
        } else {
            mBundle = bundle;
        }

        try {
            String strCPU = bundle.getString("CPU_USAGE");
            if (strCPU != null) {
                if (strCPU.contains("%")) {
                    strCPU = strCPU.replace("%", "");
                }
                // Expects "app/system" once percent signs are removed: "12%/40%" becomes "12/40",
                // giving app 12 and system 40. Any other shape leaves both rates unchanged.
                if (strCPU.contains("/")) {
                    String[] strings = strCPU.split("/");
                    if (strings != null && strings.length == 2) {
                        // Integer.valueOf rejects decimals such as "12.5"; the exception is caught
                        // below and the rates keep their old values.
                        mAppCPURate = Integer.valueOf(strings[0]);
                        mSystemCPURate = Integer.valueOf(strings[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFps = bundle.getInt("VIDEO_FPS");
        final int netSpeed = bundle.getInt("NET_SPEED");

        try {
            mNetSpeed = formatKbpsToKBps(netSpeed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final int audioBitrate = bundle.getInt("AUDIO_BITRATE");
            final int videoBitrate = bundle.getInt("VIDEO_BITRATE");
            final int total = audioBitrate + videoBitrate;
            // Loss is the share of the combined bitrate that the speed falls short of: 64 + 936 =
            // 1000 and speed 800 gives (200 * 100) / 1000 = 20.0. A speed at or above the total
            // gives 0.
            if (total > 0 && total > netSpeed) {
                mLossRate = divide((total - netSpeed) * 100, total, 1);
            } else {
                mLossRate = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by 8 to one decimal, so 1000 becomes 125.0 and 1001 becomes 125.1. Zero or negative
     * input gives 0.
     */
    private static double formatKbpsToKBps(double value) {
        if (value <= 0) {
            return 0;
        }

        return divide(value, 8, 1);
    }

    /**
     * Uses decimal strings so HALF_UP rounding applies to the printed value: 125.125 at scale 1
     * becomes 125.1. Callers never pass a zero divisor.
     */
    private static double divide(double value, double divisor, int scale) {
        return new BigDecimal(String.valueOf(value))
                .divide(new BigDecimal(String.valueOf(divisor)), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
