/*
 * A lazily created singleton that holds one WeChat API handle and rebuilds it whenever a different
 * app id is set. setAppId must run before pay or handleIntent, because both return false while no
 * handle exists.
 */
package com.dx.carmany.module.common.payment;

import android.content.Intent;

import com.sd.lib.context.FContext;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：以订单的appId注册后发起支付请求
 */
public class SDWxappPay
{
    private static SDWxappPay sInstance;

    private String mAppId;
    private IWXAPI mApi;

    private SDWxappPay()
    {
    }

    public static synchronized SDWxappPay getInstance()
    {
        if (sInstance == null)
            sInstance = new SDWxappPay();
        return sInstance;
    }

    public void setAppId(String appId)
    {
        // A null id, or the id already set, keeps the current handle, so calling setAppId again
        // for each order does not register again.
        if (appId != null && !appId.equals(mAppId))
        {
            mAppId = appId;
            mApi = WXAPIFactory.createWXAPI(FContext.get(), appId, false);
            mApi.registerApp(appId);
        }
    }

    /**
     * @return false when the request did not reach WeChat (not installed, or no app id set)
     */
    public boolean pay(PayReq req)
    {
        // The short-circuit keeps sendReq from running on a null handle, and the caller cannot
        // tell that case from a refused request.
        return mApi != null && mApi.sendReq(req);
    }

    /**
     * Hands WeChat's answer (the intent of the pay result entry) to the handler.
     *
     * @return false when it is no answer of WeChat to a request of this app id
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
    {
        return mApi != null && mApi.handleIntent(intent, handler);
    }
}
