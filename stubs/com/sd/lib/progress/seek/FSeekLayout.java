// Stand-in for com.sd.lib.progress.seek (FSeekLayout): a FrameLayout around an android SeekBar made in code, passing on
// its changes and drags.
package com.sd.lib.progress.seek;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class FSeekLayout extends FrameLayout implements SeekLayout
{
    private final SeekBar mSeekBar;
    private OnProgressChangeCallback mProgressChangeCallback;
    private OnTrackingTouchCallback mTrackingTouchCallback;

    public FSeekLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (mProgressChangeCallback != null)
                    mProgressChangeCallback.onProgressChanged(FSeekLayout.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                if (mTrackingTouchCallback != null)
                    mTrackingTouchCallback.onStartTrackingTouch(FSeekLayout.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (mTrackingTouchCallback != null)
                    mTrackingTouchCallback.onStopTrackingTouch(FSeekLayout.this, true);
            }
        });
    }

    public void setMax(int max)
    {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress)
    {
        mSeekBar.setProgress(progress);
    }

    @Override
    public int getProgress()
    {
        return mSeekBar.getProgress();
    }

    public void setOnProgressChangeCallback(OnProgressChangeCallback callback)
    {
        mProgressChangeCallback = callback;
    }

    public void setOnTrackingTouchCallback(OnTrackingTouchCallback callback)
    {
        mTrackingTouchCallback = callback;
    }
}
