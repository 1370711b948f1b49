// Stand-in for com.sd.lib.switchbutton (SwitchButton): an on/off switch.
package com.sd.lib.switchbutton;

public interface SwitchButton
{
    interface OnCheckedChangeCallback
    {
        void onCheckedChanged(boolean checked, SwitchButton view);
    }
}
