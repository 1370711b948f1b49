// Stand-in for com.sd.lib.http (RequestHandler): cancels a running request; after cancel() its callback hears nothing.
package com.sd.lib.http;

import okhttp3.Call;

public final class RequestHandler
{
    private final String mTag;
    private Call mCall;
    private boolean mCancelled;

    RequestHandler(String tag)
    {
        mTag = tag;
    }

    String getTag()
    {
        return mTag;
    }

    /**
     * Keeps the call to cancel; false when the request was cancelled already.
     */
    synchronized boolean setCall(Call call)
    {
        mCall = call;
        return !mCancelled;
    }

    synchronized boolean isCancelled()
    {
        return mCancelled;
    }

    public void cancel()
    {
        final Call call;
        synchronized (this)
        {
            if (mCancelled)
                return;
            mCancelled = true;
            call = mCall;
        }
        if (call != null)
            call.cancel();
        RequestManager.getInstance().removeHandler(this);
    }
}
