// Stand-in for com.sd.lib.retry (FNetRetryHandler): an FRetryHandler that waits while there is no network and tries
// again when a connection comes back.
package com.sd.lib.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class FNetRetryHandler extends FRetryHandler
{
    private final Context mContext;
    private boolean mWaitingNetwork;

    public FNetRetryHandler(Context context, int maxRetryCount)
    {
        super(maxRetryCount);
        mContext = context.getApplicationContext();
    }

    private boolean isNetworkAvailable()
    {
        final ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    final boolean canRetry()
    {
        if (isNetworkAvailable())
            return true;
        if (!mWaitingNetwork)
        {
            mWaitingNetwork = true;
            mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return false;
    }

    @Override
    protected void cancelLoadSession()
    {
        super.cancelLoadSession();
        stopWaitingNetwork();
    }

    private synchronized void stopWaitingNetwork()
    {
        if (mWaitingNetwork)
        {
            mWaitingNetwork = false;
            mContext.unregisterReceiver(mNetworkReceiver);
        }
    }

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isNetworkAvailable())
            {
                stopWaitingNetwork();
                retry();
            }
        }
    };
}
