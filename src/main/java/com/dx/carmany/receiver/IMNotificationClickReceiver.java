package com.dx.carmany.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.event.EMainTabToggle;
import com.dx.carmany.module.chat.common.ChatNotification;
import com.sd.lib.eventbus.FEventBus;

public class IMNotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION_IM_NOTIFICATION_RECEIVER = "action_im_notification_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_IM_NOTIFICATION_RECEIVER.equals(intent.getAction())) {
            ChatNotification.getsInstance().clearNotification();
            Intent main = new Intent(context, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
            FEventBus.getDefault().post(new EMainTabToggle(2));
        }
    }
}
