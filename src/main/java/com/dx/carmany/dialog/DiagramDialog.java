/*
 * Centered dialog with no padding that only shows the dialog_diagram layout and closes on a touch
 * outside it.
 */
package com.dx.carmany.dialog;

import android.app.Activity;
import android.view.Gravity;

import com.dx.carmany.R;
import com.sd.lib.dialoger.impl.FDialoger;

public class DiagramDialog extends FDialoger
{
    public DiagramDialog(Activity activity)
    {
        super(activity);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        setPadding(0, 0, 0, 0);

        setContentView(R.layout.dialog_diagram);
    }
}
