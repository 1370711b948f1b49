/*
 * Receives JPush callbacks and turns some of them into app actions. When a notification is opened,
 * it starts the app and then parses the notification's JSON extras. A "jump" of 1 submits a
 * conversation launch task, a "jump" of 2 opens the extras' "url" through a web view task, and a
 * "type" of "infomation" posts the integer 97 on the event bus. Each arriving notification posts
 * the integer 99 on the same bus. Custom pass-through messages are only logged, and the other
 * callbacks call the base class and add a debug log.
 */
package com.dx.carmany.jpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dx.carmany.launch_task.ConversationUriTask;
import com.dx.carmany.launch_task.WebViewActivityTask;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.context.FPackageUtil;
import com.sd.libcore.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义JPushMessageReceiver
 */
public class JPushModuleMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        LogUtil.v("JPush onRegister：" + s);
    }

    @Override

    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.i(TAG, "[onNotifyMessageOpened] " + message);

        //启动应用
        FPackageUtil.startApp();
        // Empty extras skip all parsing, but the app has already been started above.
        if (!TextUtils.isEmpty(message.notificationExtras)) {

            JSONObject obj = null;
            try {
                // Malformed extras JSON falls to the outer catch, so neither jump nor type is
                // handled.
                obj = new JSONObject(message.notificationExtras);
                // The inner try makes a missing or non-integer "jump" harmless, so the "type"
                // check below still runs. A jump value other than 1 or 2 matches no case and does
                // nothing.
                try {
                    int jump = obj.getInt("jump");
                    switch (jump) {
                        case 1:
                            new ConversationUriTask().submit();
                            break;
                        case 2:
                            String url = obj.getString("url");
                            new WebViewActivityTask(url).submit();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike "jump", a missing "type" throws into the outer catch and skips the
                // refresh post.
                String type =obj.getString("type");
                Log.d(TAG,"type:"+type);

                // This is an exact, case-sensitive match, and only this value posts 97.
                if(type.equals("infomation")){
                    //发送刷新资讯首页
                    FEventBus.getDefault().post(97);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 自定义 透传
    private void processCustomMessage(Context context, CustomMessage message) {
        String messageText = message.message;
        String extras = message.extra;
        Log.i(TAG, "[processCustomMessage message] " + messageText);
        Log.d(TAG, "[processCustomMessage extras] " + extras);
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extrasJson = new JSONObject(extras);
                if (extrasJson.length() > 0) {
                    Log.v("PushMessageReceiver", "[processCustomMessage JSON] " + extrasJson);
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        // The event is the bare integer 99, so subscribers must take Integer events and tell them
        // apart by value, as with the 97 posted above.
        FEventBus.getDefault().post(99);
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage message) {
        Log.d(TAG, "[getNotification] ");
        return super.getNotification(context, message);
    }

    /**
     * This and the overrides below keep the base behaviour and add only a debug log line.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage message) {
        super.onCommandResult(context, message);
        Log.d(TAG, "[onCommandResult] ");
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        Log.d(TAG, "[onMultiActionClicked] ");
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.d(TAG, "[onTagOperatorResult] ");
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Log.d(TAG, "[onCheckTagOperatorResult] ");
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d(TAG, "[onAliasOperatorResult] ");
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Log.d(TAG, "[onMobileNumberOperatorResult] ");
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.d(TAG, "[onNotificationSettingsCheck] ");
    }
}
