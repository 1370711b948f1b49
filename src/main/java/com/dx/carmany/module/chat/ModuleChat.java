/*
 * A static setup point for chat, called once through init. It registers one app-wide
 * incoming-message listener that logs every message and posts a notification when that
 * conversation's config enables message tips. It also attaches logging callbacks to ChatView's
 * shared PLAYER for state changes and exceptions.
 */
package com.dx.carmany.module.chat;

import android.content.Context;

import com.dx.carmany.module.chat.appview.ChatView;
import com.dx.carmany.module.chat.common.ChatNotification;
import com.dx.carmany.module.log.ChatLogger;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.log.FLogger;
import com.sd.lib.player.FMediaPlayer;

public class ModuleChat
{
    private ModuleChat()
    {
    }

    /**
     * A single static instance, so repeated registration passes the same callback object.
     */
    private static final IMIncomingCallback IM_INCOMING_CALLBACK = new IMIncomingCallback()
    {
        @Override
        public void onReceiveMessage(IMMessage message)
        {
            FLogger.get(ChatLogger.class).info("onReceiveMessage id:" + message.getId() + " peer:" + message.getPeer() + " type:" + message.getConversationType());
            // Notification depends only on the per-conversation receiveMessageTips setting, not on
            // which screen is showing.
            if (message.getConversation().getConfig().receiveMessageTips)
                ChatNotification.getInstance().notifyNewMessage(message);
        }
    };

    /**
     * Expected to run once. Every call adds another anonymous state callback to PLAYER.
     */
    public static void init(Context context)
    {
        IMManager.getInstance().addIMIncomingCallback(IM_INCOMING_CALLBACK);

        ChatView.PLAYER.addOnStateChangeCallback(new FMediaPlayer.OnStateChangeCallback()
        {
            @Override
            public void onStateChanged(FMediaPlayer player, FMediaPlayer.State oldState, FMediaPlayer.State newState)
            {
                FLogger.get(ChatLogger.class).info("FMediaPlayer onStateChanged:" + newState + " " + player);
            }
        });

        // This replaces any earlier exception callback rather than adding one.
        ChatView.PLAYER.setOnExceptionCallback(new FMediaPlayer.OnExceptionCallback()
        {
            @Override
            public void onException(FMediaPlayer player, Exception e)
            {
                FLogger.get(ChatLogger.class).severe("FMediaPlayer onException " + player, e);
            }
        });
    }
}
