// Stand-in for kongzue Dialog v3 (com.kongzue.dialog): a message dialog built on a platform AlertDialog, with a title,
// a message or custom view, and OK and cancel buttons.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog
{
    private final AppCompatActivity mActivity;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mCustomView;
    private boolean mCancelable = true;
    private String mOkText;
    private String mCancelText;
    private OnDialogButtonClickListener mOkListener;
    private OnDialogButtonClickListener mCancelListener;

    private MessageDialog(AppCompatActivity activity)
    {
        mActivity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity)
    {
        return new MessageDialog(activity);
    }

    /** The look of the dialog; the platform dialog has one look. */
    public MessageDialog setStyle(DialogSettings.STYLE style)
    {
        return this;
    }

    public MessageDialog setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message)
    {
        mMessage = message;
        return this;
    }

    public MessageDialog setCustomView(View view)
    {
        mCustomView = view;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable)
    {
        mCancelable = cancelable;
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener)
    {
        mOkText = text;
        mOkListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener)
    {
        mCancelText = text;
        mCancelListener = listener;
        return this;
    }

    public MessageDialog show()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setView(mCustomView)
                .setCancelable(mCancelable);
        if (mOkText != null) builder.setPositiveButton(mOkText, null);
        if (mCancelText != null) builder.setNegativeButton(mCancelText, null);
        AlertDialog dialog = builder.create();
        mDialog = dialog;
        dialog.show();
        bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), mOkListener);
        bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), mCancelListener);
        return this;
    }

    private void bind(View button, OnDialogButtonClickListener listener)
    {
        if (button == null) return;
        // Set after show() so that the platform does not dismiss on its own: the listener decides.
        button.setOnClickListener(v ->
        {
            if (listener == null || !listener.onClick(this, v)) doDismiss();
        });
    }
}
