// Stand-in for com.sd.lib.utils.extend (FCountDownTimer): a restartable android.os.CountDownTimer.
package com.sd.lib.utils.extend;

import android.os.CountDownTimer;

public abstract class FCountDownTimer
{
    private CountDownTimer mTimer;

    /**
     * Stops a running count and starts a new one; callbacks come on the main thread.
     */
    public synchronized void start(long millisInFuture, long countDownInterval)
    {
        stop();
        mTimer = new CountDownTimer(millisInFuture, countDownInterval)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                FCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                synchronized (FCountDownTimer.this)
                {
                    mTimer = null;
                }
                FCountDownTimer.this.onFinish();
            }
        };
        mTimer.start();
    }

    public synchronized void stop()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    protected abstract void onTick(long leftTime);

    protected abstract void onFinish();
}
