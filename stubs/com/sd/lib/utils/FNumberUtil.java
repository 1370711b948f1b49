// Stand-in for com.sd.lib.utils (FNumberUtil): lenient number parsing (bad text gives 0) and plain formatting.
package com.sd.lib.utils;

import java.math.BigDecimal;

public class FNumberUtil
{
    public static double getDouble(String text)
    {
        try
        {
            return Double.parseDouble(text.trim());
        } catch (Exception e)
        {
            return 0;
        }
    }

    public static int getInt(String text)
    {
        try
        {
            return Integer.parseInt(text.trim());
        } catch (Exception e)
        {
            return 0;
        }
    }

    public static long getLong(String text)
    {
        try
        {
            return Long.parseLong(text.trim());
        } catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Without trailing zeros: 12.50 gives "12.5", 3.0 gives "3".
     */
    public static String format(double value)
    {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
