/*
 * Shows two switches for message sound and vibration. It loads their states from
 * MessageRemindManager and writes each change straight back to it. The tip line formats the app
 * name into a string resource.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.chat.manager.MessageRemindManager;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;
import com.sd.lib.title.FTitle;

public class MessageRemindActivity extends BaseActivity
{
    private FTitle view_title;
    private TextView tv_tip;
    private FSwitchButton sb_sound, sb_vibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);

        view_title = findViewById(R.id.view_title);
        tv_tip = findViewById(R.id.tv_tip);
        sb_sound = findViewById(R.id.sb_sound);
        sb_vibrate = findViewById(R.id.sb_vibrate);

        view_title.getItemMiddle().textTop().setText(getString(R.string.message_remind));
        tv_tip.setText(String.format(getString(R.string.message_remind_tip), getString(R.string.app_name)));

        // Initial states are set before the change callbacks are attached below, so loading them
        // cannot write anything back to the manager.
        sb_sound.setChecked(MessageRemindManager.getInstance().isSound(), false, false);
        sb_vibrate.setChecked(MessageRemindManager.getInstance().isVibrate(), false, false);

        // Each toggle is saved the moment it changes; there is no save button, so leaving the
        // screen keeps whatever was last switched.
        sb_sound.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton view)
            {
                MessageRemindManager.getInstance().setupSound(checked);
            }
        });

        sb_vibrate.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback()
        {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton view)
            {
                MessageRemindManager.getInstance().setupVibrate(checked);
            }
        });
    }
}
