// Stand-in for com.sd.lib.dialogview.impl (FDialogConfirmView): a confirm dialog view made in code: title ("提示"),
// content, cancel ("取消") and confirm ("确定"); empty text hides a part. A button click goes to the callback, or closes
// the dialog when there is none. The views get the ids lib_dialogview_tv_title/_content/_cancel/_confirm.
package com.sd.lib.dialogview.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialogview.DialogConfirmView;

public class FDialogConfirmView extends BaseDialogView implements DialogConfirmView
{
    public final TextView tv_content;
    private final TextView tv_title;
    private final TextView tv_confirm;
    private final TextView tv_cancel;
    private final FrameLayout fl_content;

    private Callback mCallback;

    public FDialogConfirmView(Context context)
    {
        super(context, null);
        final float density = getResources().getDisplayMetrics().density;
        final int padding = (int) (15 * density);

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tv_title = newText(context, "lib_dialogview_tv_title", 17, Color.BLACK);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setPadding(padding, padding, padding, 0);
        tv_title.setText("提示");
        root.addView(tv_title);

        fl_content = new FrameLayout(context);
        fl_content.setPadding(padding, padding, padding, padding);
        root.addView(fl_content);
        tv_content = newText(context, "lib_dialogview_tv_content", 15, 0xFF666666);
        fl_content.addView(tv_content);

        final LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        tv_cancel = newText(context, "lib_dialogview_tv_cancel", 16, Color.GRAY);
        tv_cancel.setText("取消");
        tv_confirm = newText(context, "lib_dialogview_tv_confirm", 16, 0xFF2D7FF9);
        tv_confirm.setText("确定");
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        buttons.addView(tv_confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newText(Context context, String idName, int sp, int color)
    {
        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        setIdByName(textView, idName);
        return textView;
    }

    private static void setTextOrHide(TextView textView, String text)
    {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    protected void initDialog(Dialoger dialoger)
    {
        super.initDialog(dialoger);
        final int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.1f);
        dialoger.setPadding(padding, 0, padding, 0);
        dialoger.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_confirm)
        {
            if (mCallback != null)
                mCallback.onClickConfirm(v, this);
            else
                dismiss();
        } else if (v == tv_cancel)
        {
            if (mCallback != null)
                mCallback.onClickCancel(v, this);
            else
                dismiss();
        }
    }

    @Override
    public DialogConfirmView setCustomView(int layoutId)
    {
        return setCustomView(LayoutInflater.from(getContext()).inflate(layoutId, fl_content, false));
    }

    @Override
    public DialogConfirmView setCustomView(View view)
    {
        fl_content.removeAllViews();
        fl_content.addView(view);
        return this;
    }

    @Override
    public DialogConfirmView setTextTitle(String text)
    {
        setTextOrHide(tv_title, text);
        return this;
    }

    @Override
    public DialogConfirmView setTextContent(String text)
    {
        setTextOrHide(tv_content, text);
        return this;
    }

    @Override
    public DialogConfirmView setTextConfirm(String text)
    {
        setTextOrHide(tv_confirm, text);
        return this;
    }

    @Override
    public DialogConfirmView setTextCancel(String text)
    {
        setTextOrHide(tv_cancel, text);
        return this;
    }

    @Override
    public DialogConfirmView setTextColorTitle(int color)
    {
        tv_title.setTextColor(color);
        return this;
    }

    @Override
    public DialogConfirmView setTextColorContent(int color)
    {
        tv_content.setTextColor(color);
        return this;
    }

    @Override
    public DialogConfirmView setTextColorConfirm(int color)
    {
        tv_confirm.setTextColor(color);
        return this;
    }

    @Override
    public DialogConfirmView setTextColorCancel(int color)
    {
        tv_cancel.setTextColor(color);
        return this;
    }

    @Override
    public DialogConfirmView setCallback(Callback callback)
    {
        mCallback = callback;
        return this;
    }
}
