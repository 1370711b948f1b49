// Stand-in for com.sd.lib.switchbutton (FSwitchButton): a FrameLayout around an android Switch made in code; a tap
// toggles it and tells the callback. It reads as Checkable, as the switch it wraps.
package com.sd.lib.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.Switch;

public class FSwitchButton extends FrameLayout implements SwitchButton, Checkable
{
    private final Switch mSwitch;
    private OnCheckedChangeCallback mCallback;

    public FSwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mSwitch = new Switch(context);
        mSwitch.setClickable(false);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setChecked(!mSwitch.isChecked(), true, true);
            }
        });
    }

    /**
     * @param anim           unused: the switch changes at once
     * @param notifyCallback whether the callback hears of a change
     */
    public void setChecked(boolean checked, boolean anim, boolean notifyCallback)
    {
        if (mSwitch.isChecked() == checked)
            return;
        mSwitch.setChecked(checked);
        if (notifyCallback && mCallback != null)
            mCallback.onCheckedChanged(checked, this);
    }

    @Override
    public void setChecked(boolean checked)
    {
        setChecked(checked, false, true);
    }

    @Override
    public boolean isChecked()
    {
        return mSwitch.isChecked();
    }

    @Override
    public void toggle()
    {
        setChecked(!isChecked());
    }

    public void setOnCheckedChangeCallback(OnCheckedChangeCallback callback)
    {
        mCallback = callback;
    }
}
