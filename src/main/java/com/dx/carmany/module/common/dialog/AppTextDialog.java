/*
 * Confirm/cancel dialog view with a text body, whose layout is inflated and wired in the
 * constructor. The content, confirm and cancel text setters show their view for non-empty text and
 * hide it for null or empty text, and each returns this for chaining. A click on confirm or cancel
 * goes to the registered callback, or dismisses the dialog when none is set. Shown through a
 * Dialoger, it is centered with side padding of a tenth of the screen width.
 */
package com.dx.carmany.module.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.module.common.R;
import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.BaseDialogView;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

public class AppTextDialog extends BaseDialogView implements DialogConfirmView
{
    public TextView tv_content;

    public TextView tv_confirm;
    public TextView tv_cancel;

    private DialogConfirmView.Callback mCallback;

    public AppTextDialog(Context context)
    {
        this(context, null);
    }

    public AppTextDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // The views can be found only after the layout is set. The listeners below send both
        // button clicks to onClick in this class.
        setContentView(R.layout.dialog_app_text);

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Full-width, wrap-height params are applied only when the view has none, so params
        // assigned earlier are kept.
        if (getLayoutParams() == null)
        {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void initDialog(Dialoger dialoger)
    {
        super.initDialog(dialoger);
        // Padding is 10% of the screen width on each side, truncated to int: a 1080-pixel-wide
        // screen gives 108 px left and right.
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final int padding = (int) (screenWidth * 0.1f);

        dialoger.setPadding(padding, 0, padding, 0);
        dialoger.setGravity(Gravity.CENTER);
    }

    @Override
    public DialogConfirmView setCallback(DialogConfirmView.Callback callback)
    {
        mCallback = callback;
        return this;
    }

    /**
     * Switches to a one-button layout: cancel is hidden, view_right is shown, and confirm gets 25
     * dp margins on both sides. A later setTextCancel with non-empty text makes cancel visible
     * again.
     */
    public void singleButtonConfirm() {
        tv_cancel.setVisibility(GONE);
        findViewById(R.id.view_right).setVisibility(VISIBLE);
        FViewUtil.setMarginRight(tv_confirm, FResUtil.dp2px(25));
        FViewUtil.setMarginLeft(tv_confirm, FResUtil.dp2px(25));
    }

    public void showIcon() {
        findViewById(R.id.iv_icon).setVisibility(VISIBLE);
    }

    @Override
    public DialogConfirmView setCustomView(int layoutId)
    {
        return null;
    }

    @Override
    public DialogConfirmView setCustomView(View view)
    {
        return null;
    }

    @Override
    public DialogConfirmView setTextTitle(String text)
    {
        return null;
    }

    @Override
    public DialogConfirmView setTextContent(String text)
    {
        // Null and empty text both hide the content view, which leaves the dialog with only its
        // buttons.
        if (TextUtils.isEmpty(text))
            tv_content.setVisibility(GONE);
        else
        {
            tv_content.setVisibility(VISIBLE);
            tv_content.setText(text);
        }
        return this;
    }

    @Override
    public DialogConfirmView setTextConfirm(String text)
    {
        if (TextUtils.isEmpty(text))
            tv_confirm.setVisibility(GONE);
        else
        {
            tv_confirm.setVisibility(VISIBLE);
            tv_confirm.setText(text);
        }
        return this;
    }

    @Override
    public DialogConfirmView setTextColorTitle(int color)
    {
        return null;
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
    public DialogConfirmView setTextCancel(String text)
    {
        if (TextUtils.isEmpty(text))
            tv_cancel.setVisibility(GONE);
        else
        {
            tv_cancel.setVisibility(VISIBLE);
            tv_cancel.setText(text);
        }
        return this;
    }

    @Override
    public void onClick(View v)
    {
        // The parent click handling runs first, and then the clicked button is picked out. Clicks
        // on any other view do nothing more here.
        super.onClick(v);
        if (v == tv_confirm)
        {
            // With a callback set, closing the dialog is up to the callback. Without one, the
            // dialog dismisses itself.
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
}
