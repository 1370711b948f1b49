// Stand-in for com.sd.lib.utils (FDateUtil): date formatting and parsing in the server's "yyyy-MM-dd HH:mm:ss" form.
package com.sd.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FDateUtil
{
    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds as "mm:ss" (minutes keep counting past 59).
     */
    public static String formatDuring2mmss(long millis)
    {
        final long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String mil2yyyyMMdd(long millis)
    {
        return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(new Date(millis));
    }

    public static String mil2yyyyMMddHHmmss(long millis)
    {
        return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 0 when the text is empty or not a date.
     */
    public static long yyyyMMddHHmmss2Mil(String text)
    {
        if (text == null || text.isEmpty())
            return 0;
        try
        {
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e)
        {
            return 0;
        }
    }
}
