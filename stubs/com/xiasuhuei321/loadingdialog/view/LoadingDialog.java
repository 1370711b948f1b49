// Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog): a modal dialog with a spinner and a line of text.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog
{
    private final Dialog mDialog;
    private final TextView mText;

    public LoadingDialog(Context context)
    {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        layout.addView(mText);
        mDialog.setContentView(layout);
    }

    public LoadingDialog setLoadingText(String text)
    {
        mText.setText(text);
        return this;
    }

    public void show()
    {
        mDialog.show();
    }

    public void close()
    {
        mDialog.dismiss();
    }
}
