// Stand-in for kongzue Dialog v3 (com.kongzue.dialog): a dialog button listener; returning true keeps the dialog
// open (the listener dismisses it itself).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener
{
    boolean onClick(BaseDialog baseDialog, View v);
}
