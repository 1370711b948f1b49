/*
 * Runs a two-step flow for pinning a discussion post: choose a pin type, then choose a pin
 * duration and pay for it. BbsTopBusiness holds the current step and the chosen type. It reports
 * changes back through mCallback, which is bound to this activity with the same stream tag the
 * business was built with. Two content views are created lazily and swapped into fl_content for
 * each step, and the title follows the same step. A separate "friend" purchase runs from
 * ll_friend. Both payment paths share payResultListner, which turns each payment result into a
 * toast.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.SelectBbsTopTimeView;
import com.dx.carmany.module.bbs.appview.SelectBbsTopTypeView;
import com.dx.carmany.module.bbs.business.BbsTopBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsTopConfigModel;
import com.dx.carmany.module.bbs.model.resp_data.BbsTopConfigResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;


/**
 * 讨论置顶
 */
public class BbsTopActivity extends BaseActivity
{
    /** 讨论id */
    public static final String EXTRA_BBS_ID = "extra_bbs_id";

    private FTitle view_title;
    private ViewGroup fl_content;
    private LinearLayout ll_friend;

    private String mBbsId;
    /**
     * Built during field initialisation with this activity's stream tag. getTagForStream returns
     * the same tag, so the business and mCallback share it.
     */
    private final BbsTopBusiness mBusiness = new BbsTopBusiness(getStreamTag());

    private SelectBbsTopTypeView mSelectBbsTopTypeView;
    private SelectBbsTopTimeView mSelectBbsTopTimeView;
    /**
     * Receives step, config and finish events from mBusiness once bindStream in onCreate has
     * attached it to this activity.
     */
    private final BbsTopBusiness.Callback mCallback = new BbsTopBusiness.Callback()
    {
        @Override
        public void bsUpdateUI(BbsTopBusiness.Step step)
        {
            // Entering the time step starts a config request and hands the time view null first.
            // The real list arrives later in bsRequestBbsTopConfigComplete.
            if (step == BbsTopBusiness.Step.SelectTopTime)
            {
                mBusiness.requestBbsTopConfig();
                getSelectBbsTopTimeView().setData(null);
            }

            updateStepUI(step);
        }

        @Override
        public void bsRequestBbsTopConfigComplete(BaseResponse response, BbsTopConfigResponseData data)
        {
            // A null payload leaves the time view with the null it was given when the step began.
            if (data != null)
            {
                getSelectBbsTopTimeView().setData(data.getList());
            }
        }

        @Override
        public void bsFinish()
        {
            finish();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz)
        {
            return getStreamTag();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_top);

        view_title = (FTitle) findViewById(R.id.view_title);
        fl_content = (ViewGroup) findViewById(R.id.fl_content);
        ll_friend = findViewById(R.id.ll_friend);

        // Bound before mBusiness.updateStepUI is called below, so step updates emitted from then
        // on can reach mCallback.
        FStreamManager.getInstance().bindStream(mCallback, this);
        view_title.getItemMiddle().textTop().setText(getString(R.string.top_set));
        view_title.getItemLeft().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back in the title goes through the business, which decides whether to step back
                // or finish via bsFinish.
                mBusiness.backStep();
            }
        });

        mBusiness.updateStepUI();

        // Used only when paying for a pin duration in getSelectBbsTopTimeView.
        mBbsId = getIntent().getStringExtra(EXTRA_BBS_ID);

        ll_friend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog yields a payment type, which is sent to requestBuyFriend; the
                // server's response data is then handed to the matching payment SDK.
                PaymentDialog dialog = new PaymentDialog(getActivity());
                dialog.setPaymentCallback(new PaymentDialog.PaymentCallback()
                {
                    @Override
                    public void onClickPayment(final int paymentType)
                    {
                        showProgressDialog("");
                        BbsInterface.requestBuyFriend(paymentType, new AppRequestCallback<String>()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // Nothing is paid unless the response is OK. Payment types other
                                // than 0 and 1 do nothing.
                                if (getBaseResponse().isOk())
                                {
                                    if (paymentType == 0)
                                    {
                                        // Type 0 passes the response data string to Alipay
                                        // unchanged.
                                        CommonOpenSDK.payAlipay(getData(), getActivity(), payResultListner);
                                    } else if (paymentType == 1)
                                    {
                                        try
                                        {
                                            // Type 1 expects the data to be JSON for a WxappModel.
                                            // If parsing throws, the exception is printed and no
                                            // payment starts.
                                            WxappModel wxappModel = FJson.jsonToObject(getData(), WxappModel.class);
                                            CommonOpenSDK.payWxPay(wxappModel, getActivity(), payResultListner);
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                // onFinish runs whether or not the request succeeded, so the
                                // progress dialog shown above is always dismissed.
                                dismissProgressDialog();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Shared by the friend purchase and the pin purchase in getSelectBbsTopTimeView. Each payment
     * outcome maps to exactly one toast.
     */
    private PayResultListner payResultListner = new PayResultListner()
    {
        @Override
        public void onSuccess()
        {
            FToast.show(getString(R.string.pay_success));
        }


        @Override
        public void onDealing()
        {
            FToast.show(getString(R.string.pay_on));
        }

        @Override
        public void onFail()
        {
            FToast.show(getString(R.string.pay_fail));
        }

        @Override
        public void onCancel()
        {
            FToast.show(getString(R.string.pay_cancel));
        }

        @Override
        public void onNetWork()
        {
            FToast.show(getString(R.string.network_error));
        }

        @Override
        public void onOther()
        {
            FToast.show(getString(R.string.pay_fail_code));
        }
    };

    /**
     * Starts the activity with the post id that a later pin payment will use.
     */
    public static void launch(String bbsId, Activity activity)
    {
        Intent intent = new Intent(activity, BbsTopActivity.class);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        activity.startActivity(intent);
    }

    /**
     * Sets the title and swaps fl_content for the given step. In the time step, a top type that is
     * neither Platform nor Category keeps the previous title text.
     */
    private void updateStepUI(BbsTopBusiness.Step step)
    {
        if (step == BbsTopBusiness.Step.SelectTopType)
        {
            view_title.getItemMiddle().textTop().setText(getString(R.string.top_set));
            FViewUtil.replaceView(fl_content, getSelectBbsTopTypeView());
        } else if (step == BbsTopBusiness.Step.SelectTopTime)
        {
            BbsTopBusiness.TopType topType = mBusiness.getTopType();
            if (topType == BbsTopBusiness.TopType.Platform)
            {
                view_title.getItemMiddle().textTop().setText(getString(R.string.top_platform));
            } else if (topType == BbsTopBusiness.TopType.Category)
            {
                view_title.getItemMiddle().textTop().setText(getString(R.string.top_category));
            }
            FViewUtil.replaceView(fl_content, getSelectBbsTopTimeView());
        }
    }

    /**
     * Created once and reused, so returning to the type step reinserts the same view instance.
     */
    private SelectBbsTopTypeView getSelectBbsTopTypeView()
    {
        if (mSelectBbsTopTypeView == null)
        {
            mSelectBbsTopTypeView = new SelectBbsTopTypeView(this, null);
            mSelectBbsTopTypeView.setCallback(new SelectBbsTopTypeView.Callback()
            {
                @Override
                public void onClickTopPlatform()
                {
                    // The type is stored before nextStep so that updateStepUI, on reaching
                    // SelectTopTime, reads the new type for the title.
                    mBusiness.setTopType(BbsTopBusiness.TopType.Platform);
                    mBusiness.nextStep();
                }

                @Override
                public void onClickTopCategory()
                {
                    mBusiness.setTopType(BbsTopBusiness.TopType.Category);
                    mBusiness.nextStep();
                }
            });
        }
        return mSelectBbsTopTypeView;
    }

    /**
     * Created once and reused. Its data is replaced on each entry to the time step through
     * setData.
     */
    private SelectBbsTopTimeView getSelectBbsTopTimeView()
    {
        if (mSelectBbsTopTimeView == null)
        {
            mSelectBbsTopTimeView = new SelectBbsTopTimeView(this, null);
            mSelectBbsTopTimeView.setCallback(new SelectBbsTopTimeView.Callback()
            {
                @Override
                public void onClickTopTime(final BbsTopConfigModel model)
                {
                    // Picking a duration opens a payment dialog. The chosen payment type, this
                    // post's id and the config item's id go to requestBbsTop with the shared
                    // result listener.
                    PaymentDialog dialog = new PaymentDialog(BbsTopActivity.this);
                    dialog.setPaymentCallback(new PaymentDialog.PaymentCallback()
                    {
                        @Override
                        public void onClickPayment(int paymentType)
                        {
                            mBusiness.requestBbsTop(mBbsId, model.getId(), paymentType, BbsTopActivity.this, payResultListner);
                        }
                    });
                    dialog.show();

                }
            });
        }
        return mSelectBbsTopTimeView;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The business is released after the activity's own teardown.
        mBusiness.onDestroy();
    }
}
