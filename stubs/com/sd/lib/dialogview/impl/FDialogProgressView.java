// Stand-in for com.sd.lib.dialogview.impl (FDialogProgressView): a progress dialog view made in code: a spinner and a
// message (id lib_dialogview_tv_msg) on a dark box in the middle of the screen.
package com.sd.lib.dialogview.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.lib.dialogview.DialogProgressView;

public class FDialogProgressView extends BaseDialogView implements DialogProgressView
{
    private final TextView tv_msg;

    public FDialogProgressView(Context context)
    {
        super(context, null);
        final float density = getResources().getDisplayMetrics().density;
        final int padding = (int) (15 * density);

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        final GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        root.addView(new ProgressBar(context));
        tv_msg = new TextView(context);
        tv_msg.setTextColor(Color.WHITE);
        tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_msg.setVisibility(GONE);
        setIdByName(tv_msg, "lib_dialogview_tv_msg");
        root.addView(tv_msg);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public DialogProgressView setTextMsg(String text)
    {
        tv_msg.setText(text);
        tv_msg.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }
}
