// Stand-in for com.sd.lib.dialogview (DialogProgressView): a dialog view with a spinner and a message.
package com.sd.lib.dialogview;

public interface DialogProgressView extends DialogView
{
    DialogProgressView setTextMsg(String text);
}
