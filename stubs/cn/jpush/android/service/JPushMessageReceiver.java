// Stand-in for the JPush SDK (cn.jpush.android): the receiver base class whose hooks the SDK calls for push events.
// No push service runs here, so nothing delivers broadcasts to it; every hook is a no-op that subclasses may override.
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
    @Override
    public void onReceive(Context context, Intent intent)
    {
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
