// Stand-in for com.sd.lib.utils.extend (FNotification): access to the NotificationManager.
package com.sd.lib.utils.extend;

import android.app.NotificationManager;
import android.content.Context;

public class FNotification
{
    private final Context mContext;

    public FNotification(Context context)
    {
        mContext = context.getApplicationContext();
    }

    public NotificationManager getManager()
    {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
