// Stand-in for the JPush SDK (cn.jpush.android): the receiver base class whose hooks the SDK calls for push events.
// No push service runs here: a broadcast with one of the SDK's actions (as JPushInterface names them) is handed to its
// hook; every hook is a no-op that subclasses may override.
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver
{
    static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // Only these four actions are handled here. The SDK also calls onCommandResult, the tag,
        // alias and mobile-number hooks and onNotificationSettingsCheck, which this stub never
        // calls.
        if (ACTION_REGISTRATION_ID.equals(action))
        {
            onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_MESSAGE_RECEIVED.equals(action))
        {
            final CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra(EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(EXTRA_EXTRA);
            onMessage(context, message);
        } else if (ACTION_NOTIFICATION_RECEIVED.equals(action) || ACTION_NOTIFICATION_OPENED.equals(action))
        {
            final NotificationMessage message = new NotificationMessage();
            // Only the extras are filled in; the SDK's message also carries the title, content and
            // message id.
            message.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
            if (ACTION_NOTIFICATION_OPENED.equals(action))
                onNotifyMessageOpened(context, message);
            else
                onNotifyMessageArrived(context, message);
        }
    }

    public void onRegister(Context context, String registrationId)
    {
    }

    public void onMessage(Context context, CustomMessage message)
    {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message)
    {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message)
    {
    }

    /**
     * Null lets the SDK build its default notification.
     */
    public Notification getNotification(Context context, NotificationMessage message)
    {
        return null;
    }

    public void onCommandResult(Context context, CmdMessage message)
    {
    }

    public void onMultiActionClicked(Context context, Intent intent)
    {
    }

    public void onTagOperatorResult(Context context, JPushMessage message)
    {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message)
    {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message)
    {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message)
    {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source)
    {
    }
}
