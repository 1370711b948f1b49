/*
 * Receives WeChat's payment answer. SDWxappPay.handleIntent is given the launching intent with
 * this activity as its IWXAPIEventHandler, and onResp then shows a toast, posts the result on
 * FEventBus and finishes. When handleIntent returns false the activity finishes at once, so it
 * never stays open without a response to handle.
 */
package com.dx.carmany.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.module.common.event.EWxPayResultCodeComplete;
import com.dx.carmany.module.common.payment.SDWxappPay;
import com.dx.carmany.module.common.payment.WXPayRespErrCode;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.context.FToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果：WeChat opens this entry with its answer, which is posted as EWxPayResultCodeComplete
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!SDWxappPay.getInstance().handleIntent(getIntent(), this))
            finish();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the intent that first created
        // the activity.
        setIntent(intent);
        if (!SDWxappPay.getInstance().handleIntent(intent, this))
            finish();
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Responses of any other type post no event, but still reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // Every code other than success or cancel gets the failure toast, while the event
            // keeps the exact errCode and errStr.
            if (resp.errCode == WXPayRespErrCode.CODE_SUCCESS)
                FToast.show(getString(R.string.pay_success));
            else if (resp.errCode == WXPayRespErrCode.CODE_CANCEL)
                FToast.show(getString(R.string.pay_cancel));
            else
                FToast.show(getString(R.string.pay_fail));

            final EWxPayResultCodeComplete event = new EWxPayResultCodeComplete();
            event.WxPayResultCode = resp.errCode;
            event.content = resp.errStr;
            FEventBus.getDefault().post(event);
        }
        finish();
    }
}
