// Stand-in for com.sd.lib.dldmgr (download manager library): how far a download is.
package com.sd.lib.dldmgr;

public class TransmitParam
{
    private long mCurrent;
    private long mTotal;
    private int mProgress;

    /**
     * Sets the bytes done and the total (-1 if unknown); true if the percent changed
     */
    synchronized boolean transmit(long current, long total)
    {
        mCurrent = current;
        mTotal = total;
        final int progress = total > 0 ? (int) (current * 100 / total) : 0;
        if (progress == mProgress)
            return false;
        mProgress = progress;
        return true;
    }

    /**
     * Percent done (0 while the size is unknown)
     */
    public synchronized int getProgress()
    {
        return mProgress;
    }

    @Override
    public synchronized String toString()
    {
        return mCurrent + "/" + mTotal + " " + mProgress + "%";
    }
}
