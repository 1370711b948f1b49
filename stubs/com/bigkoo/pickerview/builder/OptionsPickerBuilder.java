// Stand-in for Android-PickerView (com.bigkoo.pickerview): builds a one-column options picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder
{
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private String mTitle;
    private boolean mOutSideCancelable = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title)
    {
        mTitle = title;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable)
    {
        mOutSideCancelable = cancelable;
        return this;
    }

    /** Text size of the cancel and submit buttons; the platform dialog keeps its own. */
    public OptionsPickerBuilder setSubCalSize(int size)
    {
        return this;
    }

    /** Colour of the cancel button; the platform dialog keeps its own. */
    public OptionsPickerBuilder setCancelColor(int color)
    {
        return this;
    }

    /** Colour of the submit button; the platform dialog keeps its own. */
    public OptionsPickerBuilder setSubmitColor(int color)
    {
        return this;
    }

    /** Spacing of the wheel's rows; the list has its own. */
    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier)
    {
        return this;
    }

    public <T> OptionsPickerView<T> build()
    {
        return new OptionsPickerView<>(mContext, mListener, mTitle, mOutSideCancelable);
    }
}
