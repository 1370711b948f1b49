// Stand-in for com.sd.lib.retry (FRetryHandler): start() calls onRetry(session) until the session reports
// onLoadFinish; each onLoadError schedules another try after a delay, up to maxRetryCount tries, then onRetryMaxCount.
// Session reports may come from any thread; onRetry runs on the main thread (the first one on the caller's).
package com.sd.lib.retry;

import android.os.Handler;
import android.os.Looper;

public abstract class FRetryHandler
{
    private static final long RETRY_DELAY = 3000;

    private final int mMaxRetryCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsStarted;
    private int mRetryCount;
    private LoadSessionImpl mSession;

    public FRetryHandler(int maxRetryCount)
    {
        mMaxRetryCount = maxRetryCount;
    }

    public final void start()
    {
        synchronized (this)
        {
            if (mIsStarted)
                return;
            mIsStarted = true;
            mRetryCount = 0;
        }
        onStateChanged(true);
        retry();
    }

    public final void cancel()
    {
        synchronized (this)
        {
            if (!mIsStarted)
                return;
            mIsStarted = false;
            mHandler.removeCallbacks(mRetryRunnable);
        }
        cancelLoadSession();
        onStateChanged(false);
    }

    public final synchronized int getRetryCount()
    {
        return mRetryCount;
    }

    private final Runnable mRetryRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            retry();
        }
    };

    final void retry()
    {
        final LoadSessionImpl session;
        synchronized (this)
        {
            if (!mIsStarted || !canRetry())
                return;
            if (mRetryCount >= mMaxRetryCount)
            {
                mIsStarted = false;
                session = null;
            } else
            {
                mRetryCount++;
                session = mSession = new LoadSessionImpl();
            }
        }

        if (session == null)
        {
            onRetryMaxCount();
            onStateChanged(false);
        } else
        {
            onRetry(session);
        }
    }

    /**
     * Whether a try may run now; a subclass that returns false calls retry() itself later.
     */
    boolean canRetry()
    {
        return true;
    }

    protected abstract void onRetry(LoadSession session);

    protected void onStateChanged(boolean started)
    {
    }

    protected void onRetryMaxCount()
    {
    }

    /**
     * Detaches the current session, so its late reports are ignored.
     */
    protected void cancelLoadSession()
    {
        synchronized (this)
        {
            mSession = null;
        }
    }

    public interface LoadSession
    {
        void onLoading();

        void onLoadFinish();

        void onLoadError();
    }

    private final class LoadSessionImpl implements LoadSession
    {
        private boolean isCurrent()
        {
            return mIsStarted && mSession == this;
        }

        @Override
        public void onLoading()
        {
        }

        @Override
        public void onLoadFinish()
        {
            synchronized (FRetryHandler.this)
            {
                if (!isCurrent())
                    return;
                mIsStarted = false;
                mSession = null;
                mHandler.removeCallbacks(mRetryRunnable);
            }
            onStateChanged(false);
        }

        @Override
        public void onLoadError()
        {
            synchronized (FRetryHandler.this)
            {
                if (!isCurrent())
                    return;
                mSession = null;
                mHandler.postDelayed(mRetryRunnable, RETRY_DELAY);
            }
        }
    }
}
