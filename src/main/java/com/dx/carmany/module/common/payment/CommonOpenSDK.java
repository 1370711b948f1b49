/*
 * Starts Alipay and WeChat payments from server-supplied parameters and reports outcomes through a
 * PayResultListner. Each entry point first checks its inputs, showing a toast and calling onOther
 * on the first missing value. The Alipay path runs the SDK's payV2 call inside an FTask and maps
 * the returned status to one listener method. The WeChat path copies the model into a PayReq and
 * hands it to SDWxappPay; from here the listener only hears about a hand-off that fails.
 */
package com.dx.carmany.module.common.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dx.carmany.module.common.payment.model.MalipayModel;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.fanwe.live.module.paysdk.alipay.PayResult;
import com.sd.lib.task.FTask;
import com.sd.lib.utils.context.FToast;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class CommonOpenSDK {

    /**
     * 调用支付宝支付
     *
     * @param model   支付参数
     * @param act
     * @param listner 支付回调
     */
    public static void payAlipay(MalipayModel model, final Activity act, final PayResultListner listner) {
        // A null model or an empty order_spec_sign is reported as onOther with no SDK call;
        // otherwise the work passes to the string overload, which checks the sign again.
        if (model == null) {
            FToast.show("获取支付参数失败");
            listner.onOther();
            return;
        }
        final String order_spec_sign = model.getOrder_spec_sign();
        if (TextUtils.isEmpty(order_spec_sign)) {
            FToast.show("order_spec_sign为空");
            listner.onOther();
            return;
        }
        payAlipay(order_spec_sign, act, listner);
    }


    /**
     * 调用支付宝支付
     *
     * @param order_spec_sign 支付参数
     * @param act
     * @param listner         支付回调
     */
    public static void payAlipay(final String order_spec_sign, final Activity act, final PayResultListner listner) {
        if (TextUtils.isEmpty(order_spec_sign)) {
            FToast.show("order_spec_sign为空");
            listner.onOther();
            return;
        }

        // payV2 returns only when the Alipay flow is finished, so it runs inside an FTask
        // submitted here rather than on the caller's thread.
        new FTask() {
            @Override
            protected void onRun() {
                try {
                    PayTask alipay = new PayTask(act);
                    Map<String, String> result = alipay.payV2(order_spec_sign, true);
                    notifyAlipayResult(result, listner);
                } catch (Exception e) {
                    // Only this exception path is posted back with runOnUiThread; the normal
                    // result is handed to notifyAlipayResult directly from onRun.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listner.onOther();
                            FToast.show("错误:" + e.toString());
                        }
                    });
                }
            }
        }.submit();
    }


    /**
     * Wraps the SDK result map in PayResult and makes exactly one listener call. For example,
     * status "9000" gives onSuccess and "6001" gives onCancel, and any status not listed,
     * including null, falls through to onOther.
     */
    private static void notifyAlipayResult(Map<String, String> map, PayResultListner listner) {
        PayResult result = new PayResult(map);

        String resultInfo = result.getMemo();
        String resultStatus = result.getResultStatus();

        if ("9000".equals(resultStatus)) {
            FToast.show("支付成功");
            listner.onSuccess();
        } else if ("8000".equals(resultStatus)) {
            FToast.show("支付结果确认中");
            listner.onDealing();
        } else if ("4000".equals(resultStatus)) {
            // From here down, the SDK memo text becomes the toast, and only when it is non-empty;
            // the two branches above show fixed texts instead.
            if (!TextUtils.isEmpty(resultInfo)) {
                FToast.show(resultInfo);
            }
            listner.onFail();
        } else if ("6001".equals(resultStatus)) {
            if (!TextUtils.isEmpty(resultInfo)) {
                FToast.show(resultInfo);
            }
            listner.onCancel();
        } else if ("6002".equals(resultStatus)) {//网络原因
            if (!TextUtils.isEmpty(resultInfo)) {
                FToast.show(resultInfo);
            }
            listner.onNetWork();
        } else {
            if (!TextUtils.isEmpty(resultInfo)) {
                FToast.show(resultInfo);
            }
            listner.onOther();
        }

    }


    /**
     * 调用微信支付
     *
     * @param model
     * @param act
     */
    public static void payWxPay(WxappModel model, Activity act, PayResultListner listner) {
        // The required fields are checked in a fixed order, and the first empty one stops the call
        // with onOther, so a model missing several fields reports only the first.
        if (model == null) {
            FToast.show("获取支付参数失败");
            listner.onOther();
            return;
        }

        String strAppid = model.getAppid();
        if (TextUtils.isEmpty(strAppid)) {
            FToast.show("appId为空");
            listner.onOther();
            return;
        }

        String strPartnerId = model.getPartnerid();
        if (TextUtils.isEmpty(strPartnerId)) {
            FToast.show("partnerId为空");
            listner.onOther();
            return;
        }

        String strPrepayId = model.getPrepayid();
        if (TextUtils.isEmpty(strPrepayId)) {
            FToast.show("prepayId为空");
            listner.onOther();
            return;
        }

        String strNonceStr = model.getNoncestr();
        if (TextUtils.isEmpty(strNonceStr)) {
            FToast.show("nonceStr为空");
            listner.onOther();
            return;
        }

        String strTimeStamp = String.valueOf(model.getTimestamp());
        if (TextUtils.isEmpty(strTimeStamp)) {
            FToast.show("timeStamp为空");
            listner.onOther();
            return;
        }

        String strPackageValue = model.getPackagevalue();
        if (TextUtils.isEmpty(strPackageValue)) {
            FToast.show("packageValue为空");
            listner.onOther();
            return;
        }

        String strSign = model.getSign();
        if (TextUtils.isEmpty(strSign)) {
            FToast.show("sign为空");
            listner.onOther();
            return;
        }

        // The same app id from the model goes both to SDWxappPay and into the request below.
        SDWxappPay.getInstance().setAppId(strAppid);

        // All seven request fields are copied verbatim from the checked model; none is computed or
        // signed here.
        PayReq req = new PayReq();
        req.appId = strAppid;
        req.partnerId = strPartnerId;
        req.prepayId = strPrepayId;
        req.nonceStr = strNonceStr;
        req.timeStamp = strTimeStamp;
        req.packageValue = strPackageValue;
        req.sign = strSign;

        // WeChat's answer comes to WXPayEntryActivity, which posts EWxPayResultCodeComplete; a
        // request that does not reach WeChat ends here.
        if (!SDWxappPay.getInstance().pay(req)) {
            FToast.show("未安装微信");
            listner.onOther();
        }

    }

}
