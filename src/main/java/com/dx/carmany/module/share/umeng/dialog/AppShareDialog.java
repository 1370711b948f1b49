/*
 * Dialog that wraps an AppShareView and a text line. The constructor removes padding and lets a
 * touch outside close the dialog. setClickListener hands the listener straight to the share view,
 * and setShare shows or hides the text.
 */
package com.dx.carmany.module.share.umeng.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.appview.AppShareView;
import com.sd.lib.dialoger.impl.FDialoger;

public class AppShareDialog extends FDialoger
{
    private TextView tv_share;
    private AppShareView view_share;

    public AppShareDialog(Activity activity)
    {
        super(activity);
        setContentView(R.layout.share_dialog_app_share);
        setPadding(0, 0, 0, 0);
        setCanceledOnTouchOutside(true);

        view_share = (AppShareView) findViewById(R.id.view_share);
        tv_share = (TextView) findViewById(R.id.tv_share);
    }

    public void setClickListener(AppShareView.ClickListener clickListener)
    {
        view_share.setClickListener(clickListener);
    }

    public void setShare(String share)
    {
        // Null or empty text hides the view with GONE so it takes no space; any other string makes
        // it visible and shows it.
        if (TextUtils.isEmpty(share))
        {
            tv_share.setVisibility(View.GONE);
        } else
        {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setText(share);
        }
    }
}
