// Stand-in for com.sd.lib.utils (FDurationFormatter): display text of a past timestamp (time today, 昨天, date).
package com.sd.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FDurationFormatter
{
    private final long mTimestamp;

    public FDurationFormatter(long timestamp)
    {
        mTimestamp = timestamp;
    }

    public String format()
    {
        if (mTimestamp <= 0)
            return "";

        final Calendar now = Calendar.getInstance();
        final Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mTimestamp);

        final String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR))
        {
            pattern = "yyyy-MM-dd";
        } else
        {
            final int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0)
                pattern = "HH:mm";
            else if (days == 1)
                return "昨天";
            else
                pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(mTimestamp));
    }
}
