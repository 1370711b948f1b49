// Stand-in for com.sd.lib.dialogview (DialogView): a view shown in its own dialog.
package com.sd.lib.dialogview;

import com.sd.lib.dialoger.Dialoger;

public interface DialogView
{
    /**
     * The dialog that shows this view, made on first use.
     */
    Dialoger getDialoger();

    void dismiss();
}
