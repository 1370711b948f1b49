package com.dx.carmany.module.common.payment;

import com.sd.lib.context.FContext;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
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
        if (appId != null && !appId.equals(mAppId))
        {
            mAppId = appId;
            mApi = WXAPIFactory.createWXAPI(FContext.get(), appId, false);
            mApi.registerApp(appId);
        }
    }

    public void pay(PayReq req)
    {
        if (mApi != null)
            mApi.sendReq(req);
    }
}
