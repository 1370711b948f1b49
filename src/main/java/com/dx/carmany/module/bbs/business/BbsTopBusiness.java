/*
 * Drives a two-step flow for pinning a post and the network calls behind it. The view moves
 * forward and back through Step, and each real change of step is pushed to every Callback
 * listener; stepping back from the first step asks listeners to finish instead. setTopType must be
 * called before requestBbsTopConfig, which fetches the config for that type and reports it to
 * listeners. requestBbsTop places the pin order and passes the returned string to the Alipay or
 * WeChat SDK according to payType.
 */
package com.dx.carmany.module.bbs.business;

import android.app.Activity;
import android.text.TextUtils;

import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.BbsTopConfigResponseData;
import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.stream.FStream;
import com.sd.lib.utils.json.FJson;

public class BbsTopBusiness extends BaseBusiness
{
    public enum Step
    {
        SelectTopType,
        SelectTopTime;

        /**
         * Returns the following step, or this same step when already last: SelectTopTime has
         * ordinal 1, so the index is 2, which is not below the 2 values, and it returns itself.
         * setStep relies on this to detect "no change".
         */
        public Step next()
        {
            final int index = ordinal() + 1;
            if (index >= values().length)
                return Step.this;
            return values()[index];
        }

        /**
         * Mirrors next(): SelectTopType has ordinal 0, so the index is -1 and it returns itself
         * instead of wrapping around.
         */
        public Step back()
        {
            final int index = ordinal() - 1;
            if (index < 0)
                return Step.this;
            return values()[index];
        }
    }

    public enum TopType
    {
        Platform,
        Category
    }

    /**
     * Changed only through setStep, so listeners are told about every real change.
     */
    private Step mStep = Step.SelectTopType;
    private TopType mTopType;

    public BbsTopBusiness(String httpTag)
    {
        super(httpTag);
    }

    public TopType getTopType()
    {
        return mTopType;
    }

    //---------- View start ----------
    public void nextStep()
    {
        setStep(mStep.next());
    }

    /**
     * At SelectTopType, back() returns the same step and setStep returns false, so listeners get
     * bsFinish instead of a UI update.
     */
    public void backStep()
    {
        if (!setStep(mStep.back()))
        {
            getStream(Callback.class).bsFinish();
        }
    }

    /**
     * Notifies listeners only when the step really differs, and returns whether it changed.
     */
    private boolean setStep(Step step)
    {
        if (mStep != step)
        {
            mStep = step;
            updateStepUI();
            return true;
        }
        return false;
    }

    /**
     * Public so the view can push the current step itself, since the constructor sends nothing.
     */
    public void updateStepUI()
    {
        getStream(Callback.class).bsUpdateUI(mStep);
    }
    //---------- View end ----------

    public void setTopType(TopType topType)
    {
        if (topType == null)
            throw new NullPointerException("topType is null");
        mTopType = topType;
    }

    /**
     * Fails fast if setTopType was never called; Platform is sent as type 1 and Category as 2.
     */
    public void requestBbsTopConfig()
    {
        if (mTopType == null)
            throw new RuntimeException("TopType was not specified");

        final int type = mTopType == TopType.Platform ? 1 : 2;
        BbsInterface.requestBbsTopConfig(type, new AppRequestCallback<BbsTopConfigResponseData>(getHttpTag())
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // The report is made from onFinish while onSuccess stays empty, so listeners get
                // the raw response and data and must judge the outcome themselves.
                getStream(Callback.class).bsRequestBbsTopConfigComplete(getBaseResponse(), getData());
            }
        });
    }

    /**
     * The string returned by the order request is the payment parameter; payType 0 routes it to
     * Alipay and 1 to WeChat.
     */
    public void requestBbsTop(String bbsId, int stickConfigId, final int payType, final Activity activity, final PayResultListner listner)
    {
        BbsInterface.requestTopBbs(bbsId, stickConfigId, payType, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                final String resultParam = getData();
                // An empty result opens no payment and never calls the listener.
                if (TextUtils.isEmpty(resultParam))
                    return;
                // Any payType other than 0 or 1 falls through the switch and starts no payment.
                switch (payType)
                {
                    case 0:
                        CommonOpenSDK.payAlipay(resultParam, activity, listner);
                        break;
                    case 1:
                        try
                        {
                            // The parameter is JSON for WxappModel; if parsing or the SDK call
                            // throws, the trace is printed and the listener is not called.
                            final WxappModel wxappModel = FJson.jsonToObject(resultParam, WxappModel.class);
                            CommonOpenSDK.payWxPay(wxappModel, activity,listner);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Listeners are reached through getStream, so each call fans out to all registered
     * implementations.
     */
    public interface Callback extends FStream
    {
        void bsUpdateUI(Step step);

        void bsFinish();

        void bsRequestBbsTopConfigComplete(BaseResponse response, BbsTopConfigResponseData responseData);
    }
}
