// Stand-in for Android-PickerView (com.bigkoo.pickerview): the time picker, the platform date dialog followed by the
// time dialog when hours are picked too; the chosen moment goes to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView
{
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type)
    {
        mContext = context;
        mListener = listener;
        mType = type;
    }

    public void show()
    {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, (datePicker, year, month, day) ->
        {
            calendar.set(year, month, day);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Only the hour flag is read here: minutes come with it and seconds are never offered.
            // The library shows each flagged column on its own.
            if (mType.length > 3 && mType[3])
            {
                new TimePickerDialog(mContext, (timePicker, hour, minute) ->
                {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    mListener.onTimeSelect(calendar.getTime(), timePicker);
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            } else
            {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                mListener.onTimeSelect(calendar.getTime(), datePicker);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
