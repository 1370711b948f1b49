/*
 * Bottom-anchored dialog offering two payment choices, and a tap outside cancels it. Each row
 * closes the dialog and then reports a fixed code to the optional callback: ll_alipay reports 0
 * and ll_wxpay reports 1.
 */
package com.dx.carmany.module.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dx.carmany.module.common.R;
import com.sd.lib.dialoger.impl.FDialoger;

public class PaymentDialog extends FDialoger
{
    private LinearLayout ll_alipay;
    private LinearLayout ll_wxpay;

    public PaymentDialog(Activity activity)
    {
        super(activity);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setPadding(0, 0, 0, 0);

        setContentView(R.layout.dialog_payment);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);

        ll_alipay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dismiss runs even when no callback is set, so a tap on either row always closes
                // the dialog.
                dismiss();
                if (mCallback != null)
                    mCallback.onClickPayment(0);
            }
        });

        ll_wxpay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (mCallback != null)
                    mCallback.onClickPayment(1);
            }
        });
    }

    public interface PaymentCallback
    {
        void onClickPayment(int payment);
    }

    /**
     * This stays null until setPaymentCallback is called. The click handlers check it on every
     * tap, so it can be set after construction.
     */
    private PaymentCallback mCallback;

    public void setPaymentCallback(PaymentCallback callback)
    {
        mCallback = callback;
    }
}
