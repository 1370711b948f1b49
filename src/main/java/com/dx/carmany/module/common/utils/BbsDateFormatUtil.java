/*
 * Formats a millisecond timestamp as a relative Chinese phrase for recent times, or as a yyyyMMdd
 * date for older ones.
 */
package com.dx.carmany.module.common.utils;

import com.sd.lib.utils.FDateUtil;

import java.util.Date;

public class BbsDateFormatUtil {
    private static final long day = 24 * 60 * 60 * 1000;
    private static final long hour = 60 * 60 * 1000;
    private static final long minute = 60 * 1000;

    private static final long year = 372 * day;
    private static final long month = 31 * day;

    /**
     * 日期格式化：
     * 例一：刚刚
     * 例二：2天前
     * 例三：3个小时前
     * 例四：6分钟前
     */
    public static String timeFormatText(long time) {
        Date datetime = new Date(time);
        Date nowtime = new Date();
        long between = nowtime.getTime() - datetime.getTime();

        // Counts whole days elapsed; more than 15 returns the formatted date instead.
        long days = between / day;
        if (days > 15) {
            return FDateUtil.mil2yyyyMMdd(datetime.getTime());
        }

        // The comparisons are strict: a gap of exactly one day falls to the hour branch and gives
        // 24个小时前, and a gap of 3 h 10 min gives 3个小时前. A future time makes between negative and
        // yields 刚刚.
        if (between > day) {
            return days + "天前";
        } else if (between > hour) {
            long hours = between / hour;
            return hours + "个小时前";
        } else if (between > minute) {
            long minutes = between / minute;
            return minutes + "分钟前";
        }

        return "刚刚";
    }
}
