/*
 * Handles taps on chat notifications: it clears the shown notifications and opens the message
 * screen on top of the main screen.
 */
package com.dx.carmany.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.dx.carmany.module.chat.common.ChatNotification;

public class IMNotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION_IM_NOTIFICATION_RECEIVER = "action_im_notification_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action set by ComStreamPageLauncherImpl.getNotificationIntent is handled; every
        // other broadcast is ignored.
        if (ACTION_IM_NOTIFICATION_RECEIVER.equals(intent.getAction())) {
            ChatNotification.getInstance().clearNotification();
            Intent main = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so each start needs FLAG_ACTIVITY_NEW_TASK.
            // MainActivity starts first so the message screen sits above it.
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
            context.startActivity(new Intent(context, MainTabMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
