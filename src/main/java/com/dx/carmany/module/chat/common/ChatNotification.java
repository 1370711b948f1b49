/*
 * Posts system notifications for incoming chat messages while the app is in the background; in the
 * foreground it only triggers the in-app message reminder for unread messages. Notifications are
 * grouped per peer, in separate maps for single and group chats. Each new message replaces its
 * peer's previous notification with one carrying a running count, and sets the launcher badge to
 * that count. clearNotification cancels every notification it recorded and empties both maps, so
 * counts start again from one.
 */
package com.dx.carmany.module.chat.common;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.manager.MessageRemindManager;
import com.dx.carmany.module.common.common.AppNotification;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.context.FContext;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMMessage;
import com.sd.libcore.utils.FAppBackgroundListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ChatNotification extends AppNotification
{
    private ChatNotification() {}

    private static ChatNotification sInstance;

    /**
     * Lazily creates the single instance, checking again under the class lock.
     */
    public static ChatNotification getInstance()
    {
        if (sInstance == null)
        {
            synchronized (ChatNotification.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ChatNotification();
                }
            }
        }

        return sInstance;
    }

    /**
     * Peer id mapped to the notifications posted for that peer since the last clearNotification,
     * in arrival order. The last element's id is the one still shown.
     */
    private final Map<String, List<MessageWrapper>> mMapSingleMessage = new HashMap<>();
    private final Map<String, List<MessageWrapper>> mMapGroupMessage = new HashMap<>();

    public void notifyNewMessage(IMMessage imMessage)
    {
        // In the foreground nothing is posted or recorded; only unread messages trigger the
        // reminder.
        if (!FAppBackgroundListener.getInstance().isBackground())
        {
            if (!imMessage.isRead())
                MessageRemindManager.getInstance().notifyMessageRemind();

            return;
        }

        // The notification id comes from the hash of the message id, so two messages whose ids
        // hash equally share one notification slot.
        final int id = imMessage.getId().hashCode();
        final Map<String, List<MessageWrapper>> mapMessage;
        final String title;
        // Content is "sender name：description". Single chats are titled by the sender's name,
        // group chats by the conversation's name.
        String content = imMessage.getSender().getExtName() + "：" + imMessage.getItem().getConversationDescription();

        if (imMessage.getConversationType() == IMConversationType.single)
        {
            mapMessage = mMapSingleMessage;
            title = imMessage.getSender().getExtName();
        } else
        {
            mapMessage = mMapGroupMessage;
            title = imMessage.getConversation().getExt().getName();
        }

        final String peer = imMessage.getPeer();

        List<MessageWrapper> list = mapMessage.get(peer);
        if (list == null)
        {
            list = new ArrayList<>();
            mapMessage.put(peer, list);
        }

        final MessageWrapper wrapper = new MessageWrapper();
        wrapper.message = imMessage;
        wrapper.notificationId = id;

        list.add(wrapper);

        // The badge shows this peer's count only, not a total over all peers.
        final int count = list.size();
        if (count > 0)
            ShortcutBadger.applyCount(FContext.get(), count);

        // Example: the third message from a peer gives count 3. The notification of the second
        // message is cancelled, and the content gets the prefix "[3条]".
        if (count > 1)
        {
            // replace the previous notification of this peer with the new one
            final MessageWrapper lastWrapper = list.get(count - 2);
            getNotification().getManager().cancel(lastWrapper.notificationId);

            content = "[" + count + "条]" + content;
        }

        // Posted on the "channel_id_chat" channel. It cancels itself when tapped and opens the
        // intent from ComStreamPageLauncher.DEFAULT.
        final Notification notification = new NotificationCompat.Builder(FContext.get(), "channel_id_chat")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(ComStreamPageLauncher.DEFAULT.getNotificationIntent())
                .build();

        getNotification().getManager().notify(id, notification);
    }

    public void clearNotification()
    {
        // Cancels every recorded id, including ones already replaced, then empties the map.
        for (List<MessageWrapper> itemList : mMapSingleMessage.values())
        {
            for (MessageWrapper item : itemList)
            {
                getNotification().getManager().cancel(item.notificationId);
            }
        }
        mMapSingleMessage.clear();

        for (List<MessageWrapper> itemList : mMapGroupMessage.values())
        {
            for (MessageWrapper item : itemList)
            {
                getNotification().getManager().cancel(item.notificationId);
            }
        }
        mMapGroupMessage.clear();
    }

    /**
     * Pairs a message with the notification id posted for it, so that notification can later be
     * cancelled.
     */
    private static class MessageWrapper
    {
        private IMMessage message;
        private int notificationId;
    }
}
