// Stand-in for com.sd.lib.utils.extend (FContinueTrigger): true once triggered count times in a row, each within the interval.
package com.sd.lib.utils.extend;

import android.os.SystemClock;

public class FContinueTrigger
{
    private final int mTriggerCount;
    private int mCount;
    private long mLastTime;

    public FContinueTrigger(int triggerCount)
    {
        mTriggerCount = triggerCount;
    }

    public boolean trigger(long maxInterval)
    {
        final long now = SystemClock.uptimeMillis();
        if (mCount > 0 && now - mLastTime <= maxInterval)
            mCount++;
        else
            mCount = 1;
        mLastTime = now;

        if (mCount >= mTriggerCount)
        {
            mCount = 0;
            return true;
        }
        return false;
    }

    public int getLeftTriggerCount()
    {
        return mTriggerCount - mCount;
    }
}
