// Stand-in for com.sd.lib.dialogview (DialogConfirmView): a dialog view with a title, a content and confirm and cancel
// buttons.
package com.sd.lib.dialogview;

import android.view.View;

public interface DialogConfirmView extends DialogView
{
    /**
     * Shows the layout in place of the content text.
     */
    DialogConfirmView setCustomView(int layoutId);

    /**
     * Shows the view in place of the content text.
     */
    DialogConfirmView setCustomView(View view);

    DialogConfirmView setTextTitle(String text);

    DialogConfirmView setTextContent(String text);

    DialogConfirmView setTextConfirm(String text);

    DialogConfirmView setTextCancel(String text);

    DialogConfirmView setTextColorTitle(int color);

    DialogConfirmView setTextColorContent(int color);

    DialogConfirmView setTextColorConfirm(int color);

    DialogConfirmView setTextColorCancel(int color);

    DialogConfirmView setCallback(Callback callback);

    /**
     * Button clicks; by default each closes the dialog.
     */
    abstract class Callback
    {
        public void onClickConfirm(View v, DialogConfirmView dialog)
        {
            dialog.dismiss();
        }

        public void onClickCancel(View v, DialogConfirmView dialog)
        {
            dialog.dismiss();
        }
    }
}
