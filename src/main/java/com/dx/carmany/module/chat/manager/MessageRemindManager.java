/*
 * Alerts the user to a new chat message by vibrating and by playing the default notification
 * ringtone. Each alert is switched by a boolean preference that reads as true when unset. The
 * singleton looks up the ringtone once, on the first getInstance call. notifyMessageRemind reads
 * both preferences on every call, so a change made through setupSound or setupVibrate applies to
 * the next alert.
 */
package com.dx.carmany.module.chat.manager;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.sd.lib.context.FContext;
import com.sd.lib.utils.context.FPreferencesUtil;

public class MessageRemindManager
{
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private final long VIBRATE_DURATION = 200;
    private static MessageRemindManager manager;

    private static final String MESSAGE_REMIND_CONFIG_SOUND = "message_remind_config_sound";
    private static final String MESSAGE_REMIND_CONFIG_VIBRATE = "message_remind_config_vibrate";
    /**
     * Static, and assigned only inside getInstance together with the singleton.
     */
    private static Ringtone mRingtone;

    private MessageRemindManager()
    {
    }

    public static MessageRemindManager getInstance()
    {
        if (manager == null)
        {
            manager = new MessageRemindManager();
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mRingtone = RingtoneManager.getRingtone(FContext.get(), uri);
        }
        return manager;
    }

    public void notifyMessageRemind()
    {
        if (isVibrate())
        {
            Vibrator vibrator = (Vibrator) FContext.get().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }

        if (isSound())
        {
            try
            {
                // Skips playing while the ringtone is still sounding, so a burst of messages does
                // not restart it.
                if (!mRingtone.isPlaying())
                    mRingtone.play();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setupSound(boolean b)
    {
        FPreferencesUtil.putBoolean(MESSAGE_REMIND_CONFIG_SOUND, b);
    }

    public boolean isSound()
    {
        return FPreferencesUtil.getBoolean(MESSAGE_REMIND_CONFIG_SOUND, true);
    }

    public void setupVibrate(boolean b)
    {
        FPreferencesUtil.putBoolean(MESSAGE_REMIND_CONFIG_VIBRATE, b);
    }

    public boolean isVibrate()
    {
        return FPreferencesUtil.getBoolean(MESSAGE_REMIND_CONFIG_VIBRATE, true);
    }

    /**
     * Turns both switches back on, the same state as when neither preference has been stored.
     */
    public void reset()
    {
        setupSound(true);
        setupVibrate(true);
    }
}
