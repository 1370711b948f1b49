/*
 * Wraps a notification helper built on the application context. It registers the high-importance
 * chat channel when each instance is constructed, so notifications posted with CHANNEL_ID_CHAT
 * have a channel to use.
 */
package com.dx.carmany.module.common.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.sd.lib.context.FContext;
import com.sd.lib.utils.extend.FNotification;

public class AppNotification
{
    /**
     * 聊天消息
     */
    public static final String CHANNEL_ID_CHAT = "channel_id_chat";

    private final FNotification mNotification = new FNotification(FContext.get());

    public AppNotification()
    {
        createNotificationChannelIM();
    }

    private void createNotificationChannelIM()
    {
        // Notification channels exist only from Android O (API 26). On older versions nothing is
        // registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID_CHAT, "聊天消息", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setDescription("用于接收聊天消息");
            getNotification().getManager().createNotificationChannel(channel);
        }
    }

    public final FNotification getNotification()
    {
        return mNotification;
    }
}
