// Stand-in for kongzue Dialog v3 (com.kongzue.dialog): the dialog handed to button listeners.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog
{
    protected Dialog mDialog;

    public void doDismiss()
    {
        if (mDialog != null) mDialog.dismiss();
    }
}
