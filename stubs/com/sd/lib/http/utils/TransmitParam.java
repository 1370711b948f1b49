// Stand-in for com.sd.lib.http.utils (TransmitParam): upload progress of a request.
package com.sd.lib.http.utils;

public class TransmitParam
{
    private final int mProgress;

    public TransmitParam(int progress)
    {
        mProgress = progress;
    }

    /**
     * Percent sent, 0 to 100.
     */
    public int getProgress()
    {
        return mProgress;
    }
}
