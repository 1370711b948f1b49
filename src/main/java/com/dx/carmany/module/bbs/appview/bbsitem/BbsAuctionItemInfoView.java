/*
 * Shows an auction's prices, status button and countdown in a list item, and runs the deposit
 * payment. setData fills the texts and picks the status button look and the visible price rows for
 * statuses 0 to 3. It enables the deposit only for status 0 when not yet paid, then starts a
 * countdown to the start (status 1) or the end (status 2). When the countdown finishes or a
 * payment succeeds, requestAuctionDetail fetches a fresh model and passes it to the Callback
 * instead of rebinding this view. Tapping the status button opens PaymentDialog, requests the
 * deposit order and hands its data to the matching CommonOpenSDK pay method.
 */
package com.dx.carmany.module.bbs.appview.bbsitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.common.activity.CmsActivity;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FCountDownTimer;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.view.FControlView;

public class BbsAuctionItemInfoView extends FControlView {
    private TextView tv_distance;
    private TextView tv_distance_time;
    private TextView tv_current_price;
    private TextView tv_start_price;
    private TextView tv_deposit_price;
    private TextView tv_raise_price;
    private LinearLayout ll_my_price;
    private TextView tv_my_price;
    private LinearLayout ll_end_price;
    private TextView tv_end_price;
    private TextView tv_readme;
    private TextView tv_status;
    private RelativeLayout rl_status;
    private Callback mCallback;
    /**
     * Saved by setData and sent with both the deposit and the detail requests, so both act on the
     * last bound auction.
     */
    private String mAuctionId;
    /**
     * Status from the last setData, passed back with the detail request.
     */
    private int mStatus;
    /**
     * Replaced only by a non-empty id, so a later model without one keeps the earlier read-me
     * link.
     */
    private String mCmsId;
    /**
     * 是否可以提交保证金
     */
    private boolean isEnablePost;

    public BbsAuctionItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_bbs_item_info);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance_time = (TextView) findViewById(R.id.tv_distance_time);
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        tv_start_price = (TextView) findViewById(R.id.tv_start_price);
        tv_deposit_price = (TextView) findViewById(R.id.tv_deposit_price);
        tv_raise_price = (TextView) findViewById(R.id.tv_raise_price);
        ll_my_price = (LinearLayout) findViewById(R.id.ll_my_price);
        tv_my_price = (TextView) findViewById(R.id.tv_my_price);
        ll_end_price = (LinearLayout) findViewById(R.id.ll_end_price);
        tv_end_price = (TextView) findViewById(R.id.tv_end_price);
        tv_readme = (TextView) findViewById(R.id.tv_readme);
        tv_status = (TextView) findViewById(R.id.tv_status);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);

        tv_readme.setOnClickListener(this);
        tv_status.setOnClickListener(this);
    }

    public void setData(BbsAuctionModel model) {
        if (model == null) {
            return;
        }
        // Reset on every bind so that a reused view never keeps the deposit enabled from an
        // earlier model; only status 0 can set it again.
        isEnablePost = false;
        this.mAuctionId = model.getId();

        if (!TextUtils.isEmpty(model.getCmsId())) {
            mCmsId = model.getCmsId();
        }
        tv_current_price.setText(model.getCurrentPrice());
        tv_start_price.setText(model.getStartPrice());
        tv_deposit_price.setText(model.getDepositPrice());
        tv_raise_price.setText(model.getRaisePrice());

        mStatus = model.getStatus();
        switch (mStatus) {
            //0：报名中 1：竞拍未开始 2：拍卖中 3：竞拍结束
            case 0:
                // Status 0 takes the button text from the model's getAuction rather than a fixed
                // string. The deposit is allowed unless isPay equals 1.
                setupStatusButton(model.getAuction(), FResUtil.getResources().getColor(R.color.white), R.drawable.res_layer_gray_corner_all);
                //报名中，未缴纳保证金时可以缴纳
                isEnablePost = model.getIsPay() != 1;
                break;
            // Not started: both price rows are hidden and the status row gets a 10 dp top margin.
            // Status 3 sets 2 dp, and other statuses leave the margin as it was.
            case 1:
                //竞拍未开始
                setupStatusButton(getResources().getString(R.string.bid_not), FResUtil.getResources().getColor(R.color.white), R.drawable.res_layer_gray_corner_all);
                //隐藏出价
                ll_my_price.setVisibility(View.GONE);
                ll_end_price.setVisibility(View.GONE);

                FViewUtil.setMarginTop(rl_status, FResUtil.dp2px(10));
                break;
            case 2:
                //拍卖中
                setupStatusButton(getResources().getString(R.string.bidding), FResUtil.getResources().getColor(R.color.white), R.drawable.res_layer_main_color_corner);

                // Only status 2 shows the user's own price; the visibility of the end price row is
                // not touched here.
                String myPrice = model.getMyPrice();
                ll_my_price.setVisibility(View.VISIBLE);
                tv_my_price.setText(myPrice);
                break;
            case 3:
                //竞拍结束
                FViewUtil.setMarginTop(rl_status, FResUtil.dp2px(2));
                ll_my_price.setVisibility(View.GONE);
                ll_end_price.setVisibility(View.VISIBLE);
                tv_end_price.setText(model.getCurrentPrice());

                setupStatusButton(model.getAuction(), FResUtil.getResources().getColor(R.color.white), R.drawable.res_layer_gray_corner_all);
                break;
        }
        setupDistance(model);
    }

    /**
     * Start and end come from yyyyMMddHHmmss strings and are compared with the device clock. The
     * timer is stopped before each start, so a rebind restarts it from the new remaining time.
     * Past times and other statuses start nothing and leave the timer and texts as they were.
     */
    private void setupDistance(BbsAuctionModel model) {
        int status = model.getStatus();
        long currentTime = System.currentTimeMillis();
        long startTime = FDateUtil.yyyyMMddHHmmss2Mil(model.getStartTime());
        long endTime = FDateUtil.yyyyMMddHHmmss2Mil(model.getEndTime());
        long downTime = 0;
        switch (status) {
            case 2:
                downTime = endTime - currentTime;
                if (downTime > 0) {
                    tv_distance.setText(R.string.distance_ends);
                    mCountDownTimer.stop();
                    // Example: an end 90 s away gives downTime 90000, started with 1000 as the
                    // interval; onTick receives the remaining milliseconds.
                    mCountDownTimer.start(downTime, 1000);
                }
                break;
            case 1:
                downTime = startTime - currentTime;
                if (downTime > 0) {
                    tv_distance.setText(R.string.distance_begins);
                    mCountDownTimer.stop();
                    mCountDownTimer.start(downTime, 1000);
                }
                break;
        }
    }

    private void setupStatusButton(String tip, int color, int bg){
        tv_status.setText(tip);
        tv_status.setTextColor(color);
        tv_status.setBackgroundResource(bg);
    }
    /**
     * Each tick rewrites the countdown text. At the finish it reloads the auction so the caller
     * can rebind with the server's new status.
     */
    private final FCountDownTimer mCountDownTimer = new FCountDownTimer() {
        @Override
        protected void onTick(long millisUntilFinished) {
            tv_distance_time.setText(getDownTimer(millisUntilFinished));
        }

        @Override
        protected void onFinish() {
            //时间到了再请求数据，刷新状态
            requestAuctionDetail();
        }
    };

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds by integer division,
     * subtracting the larger units already counted. Example: 90061000 ms is 1 day, 25 - 24 = 1
     * hour, 1501 - 1440 - 60 = 1 minute and 90061 - 86400 - 3600 - 60 = 1 second, which gives
     * 1天1小时1分钟1秒.
     */
    private String getDownTimer(long millisUntilFinished) {
        long days;
        long hours;
        long minutes;
        long seconds;
        days = millisUntilFinished / (1000 * 60 * 60 * 24);
        hours = millisUntilFinished / (1000 * 60 * 60) - days * 24;
        minutes = millisUntilFinished / (1000 * 60) - days * 24 * 60 - hours * 60;
        seconds = millisUntilFinished / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        // Every part is non-negative for a non-negative input, so a zero sum means each part is
        // zero. Only leading zero units are dropped; inner zeros still print. Example: 3600000 ms
        // gives 1小时0分钟0秒.
        if (days + hours + minutes == 0) {
            return seconds + "秒";
        } else if (days + hours == 0) {
            return minutes + "分钟" + seconds + "秒";
        } else if (days == 0) {
            return hours + "小时" + minutes + "分钟" + seconds + "秒";
        } else {
            return days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒";
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The read-me link does nothing until some model has supplied a cms id.
        if (v == tv_readme) {
            if (!TextUtils.isEmpty(mCmsId)){
                CmsActivity.launch(mCmsId, getContext().getString(R.string.must_read), getActivity());
            }
        }else if (v == tv_status) {
            // The status button always routes here; onPostDepositPrice itself refuses unless
            // status 0 found the deposit unpaid.
            onPostDepositPrice();
        }
    }

    /**
     * 缴纳保证金
     */
    private void onPostDepositPrice() {
        if (!isEnablePost) {
            return;
        }
        PaymentDialog paymentDialog = new PaymentDialog(getActivity());
        paymentDialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
            @Override
            public void onClickPayment(final int paymentType) {
                // For type 0, the data string of the ok reply goes straight to payAlipay. For type
                // 1 it is parsed as WxappModel first. Any other type, or a response that is not
                // ok, ends with no message.
                BbsInterface.requestAuctionDeposit(mAuctionId, paymentType, new AppRequestCallback<String>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()){
                            if (paymentType == 0){
                                CommonOpenSDK.payAlipay(getData(), BbsAuctionItemInfoView.this.getActivity(), payResultListner);
                            }else if (paymentType == 1) {
                                try {
                                    WxappModel wxappModel = FJson.jsonToObject(getData(), WxappModel.class);
                                    CommonOpenSDK.payWxPay(wxappModel, BbsAuctionItemInfoView.this.getActivity(), payResultListner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
        paymentDialog.show();
    }

    private void requestAuctionDetail() {
        // Sends the stored id and status. A non-ok response or a null model is dropped, and the
        // fresh model reaches the screen only through a set Callback.
        BbsInterface.requestBbsAuctionBidDetail(mAuctionId, mStatus, new AppRequestCallback<BbsAuctionModel>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()){
                    BbsAuctionModel model = getData();
                    if (model != null) {
                        if (mCallback != null) {
                            mCallback.onRefreshData(model);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by both pay methods. Only success triggers a reload so the paid state can be shown;
     * the other outcomes just show a toast.
     */
    private PayResultListner payResultListner = new PayResultListner() {
        @Override
        public void onSuccess() {
            FToast.show(getContext().getString(R.string.pay_success));
            requestAuctionDetail();
        }

        @Override
        public void onDealing() {
            FToast.show(getContext().getString(R.string.pay_on));
        }

        @Override
        public void onFail() {
            FToast.show(getContext().getString(R.string.pay_fail));
        }

        @Override
        public void onCancel() {
            FToast.show(getContext().getString(R.string.pay_cancel));
        }

        @Override
        public void onNetWork() {
            FToast.show(getContext().getString(R.string.network_error));
        }

        @Override
        public void onOther() {
            FToast.show(getContext().getString(R.string.pay_fail_code));
        }
    };

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Stops the countdown when the host activity is destroyed, so its onFinish cannot send a
        // detail request for a closed screen.
        mCountDownTimer.stop();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onRefreshData(BbsAuctionModel model);
    }
}
