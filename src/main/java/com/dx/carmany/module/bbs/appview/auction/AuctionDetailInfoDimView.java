/*
 * Shows a bid panel for an auction in status 2, where the user types a bid into a text field.
 * bindData sets the bid floor mCurrentPrice, and as the user types, the price label shows the bid
 * with fees added by computePrice. Tapping the bid button reads the stored user's level. Level 3
 * or 4 gets a confirm dialog that leads to bidPrice and then the Callback; any other level gets an
 * upgrade offer that leads to Alipay or WeChat payment and a refresh of the stored user. Clicks
 * and text changes do nothing until bindData has stored a model.
 */
package com.dx.carmany.module.bbs.appview.auction;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.FMathUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.view.FControlView;

public class AuctionDetailInfoDimView extends FControlView
{
    private CardView cv_info;
    private TextView tv_start_price;
    private TextView tv_current_price_auction;
    private TextView tv_auction;
    private TextView tv_tip;
    private EditText et_content;

    /**
     * Stays null until bindData runs, so onClick, the text watcher and computePrice all return
     * early before the first bind.
     */
    private BbsAuctionModel mAuctionModel;
    private Callback mCallback;

    /**
     * Bid floor: the user's own earlier price if it is positive, otherwise the start price. It is
     * written only in bindData, so it does not move after a successful bid until bindData is
     * called again.
     */
    private double mCurrentPrice;//当前价格


    public AuctionDetailInfoDimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_auction_detail_info_dim);

        cv_info = findViewById(R.id.cv_info);
        tv_start_price = findViewById(R.id.tv_start_price);
        tv_current_price_auction = findViewById(R.id.tv_current_price_auction);

        tv_auction = findViewById(R.id.tv_auction);
        tv_tip = findViewById(R.id.tv_tip);

        et_content = findViewById(R.id.et_content);

        //监听点击
        tv_auction.setOnClickListener(this);

        //设置监听
        et_content.addTextChangedListener(priceTextWatcher);
    }

    /**
     * Status 2 shows the panel and fills the labels, and status 3 hides it. Any other status still
     * stores the model but leaves visibility and labels as they were.
     */
    public void bindData(BbsAuctionModel model) {
        this.mAuctionModel = model;

        int status = model.getStatus();

        if(status==2) {
            this.setVisibility(VISIBLE);
            tv_start_price.setText(model.getStartPrice());

            tv_tip.setText(model.getPriceRules());

            // A missing or zero own price falls back to the start price. For example, myPrice "0"
            // and startPrice "500" give a floor of 500, and the label shows "500".
            if(FNumberUtil.getDouble(model.getMyPrice())>0) {
                mCurrentPrice = FNumberUtil.getDouble(model.getMyPrice());
                tv_current_price_auction.setText(model.getMyPrice());
            } else {
                mCurrentPrice = FNumberUtil.getDouble(model.getStartPrice());
                tv_current_price_auction.setText(model.getStartPrice());
            }
        } else if(status==3) {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (mAuctionModel == null) {
            return;
        }

        if (v == tv_auction) {

            // The level comes from the locally stored user, which payResultListner rewrites after
            // a paid upgrade, so the next tap sees the new level.
            UserModel userModel = UserModelDao.query();
            int level = userModel.getLevel();
            // levels 3 and 4 may bid, others are asked to upgrade
            if(level==3||level==4) {
                FDialogConfirmView dialog = new FDialogConfirmView(getActivity());
                dialog.setTextContent(this.getContext().getString(R.string.bid_dim_tip));
                dialog.setCallback(new DialogConfirmView.Callback() {
                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialog) {
                        super.onClickConfirm(v, dialog);
                        //竞价
                        bidPrice();
                    }
                });
                dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
                dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
                dialog.getDialoger().show();
                return;
            }

            // Any level other than 3 or 4 reaches this point. The dialog body comes from the
            // system config, and confirming opens the payment chooser instead of bidding.
            FDialogConfirmView confirmView = new FDialogConfirmView(getActivity());
            confirmView.setTextTitle(this.getContext().getString(R.string.diamond_tip));

            confirmView.setTextContent(SystemConfigModelDao.query().getSvipConfig());
            confirmView.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickConfirm(View v, DialogConfirmView dialog) {
                    super.onClickConfirm(v, dialog);
                    showPaymentDialog();
                }
            });
            confirmView.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            confirmView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            confirmView.setTextConfirm(this.getContext().getString(R.string.upgrade));
            confirmView.getDialoger().show();
            return;
        }
    }

    /**
     * 竞价
     */
    private void bidPrice() {
        // Reads the raw text the user typed, not the fee-inclusive figure shown in the label.
        String price = et_content.getText().toString();
        // The bid must be strictly above the floor; a bid equal to mCurrentPrice is rejected with
        // a toast.
        if (FNumberUtil.getDouble(price) <= mCurrentPrice) {
            FToast.show(getContext().getString(R.string.auction_tip));
            return;
        }

        this.showProgressDialog("");
        // Sends the typed string unchanged, so the request carries the bid without rate or fees.
        BbsInterface.requestAuctionBid(mAuctionModel.getId(), price, new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
                // The Callback fires only when the server answers OK; other responses close the
                // progress dialog without any message.
                if (getBaseResponse().isOk()) {
                    if (mCallback != null) {
                        mCallback.onAuctionBid();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    //文本监听
    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAuctionModel == null) {
                return;
            }

            // Clearing the field puts the label back to the same own-price or start-price choice
            // that bindData made.
            if (TextUtils.isEmpty(s)) {

                if (FNumberUtil.getDouble(mAuctionModel.getMyPrice()) > 0) {
                    tv_current_price_auction.setText(mAuctionModel.getMyPrice());
                } else {
                    tv_current_price_auction.setText(mAuctionModel.getStartPrice());
                }
            } else {
                // The label shows the fee-inclusive total of the typed number, or the floor if the
                // number is below it.
                double price = FNumberUtil.getDouble(s.toString());
                tv_current_price_auction.setText(FNumberUtil.format(computePrice(price)));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Example: with mCurrentPrice 1000, rate "5", platform fee 20 and other fee 10, a price of
     * 1200 gives 1200 + 60 + 20 + 10 = 1290. Returns 0 when no model is bound.
     */
    private double computePrice(double price) {
        if (mAuctionModel == null) {
            return 0;
        }

        // Below the floor, the floor itself is returned with no fees added, e.g. typing 800 over a
        // floor of 1000 shows 1000.
        if (price < mCurrentPrice) {
            return mCurrentPrice;
        }

        // The rate is stored as a percentage, so "5" becomes 0.05 and is applied to the price.
        double rate = FNumberUtil.getDouble(mAuctionModel.getRate()) / 100;
        double deposit = FNumberUtil.getDouble(mAuctionModel.getTransferDeposit());
        double platformFee = FNumberUtil.getDouble(mAuctionModel.getPlatformFee());
        double otherFee = FNumberUtil.getDouble(mAuctionModel.getOtherFee());

        return FMathUtil.add(FMathUtil.add(FMathUtil.add(price, FMathUtil.multiply(price, rate)), platformFee), otherFee);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    private void showPaymentDialog() {

        // Asks the user for a payment type, requests an upgrade order for that type, then passes
        // the returned data to the matching payment SDK. The progress dialog covers only the order
        // request, not the payment itself.
        PaymentDialog dialog = new PaymentDialog(getActivity());
        dialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
            @Override
            public void onClickPayment(int paymentType) {
                AuctionDetailInfoDimView.this.showProgressDialog("");
                CommonInterface.requestDiamondVipUpgrade(paymentType, new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()) {
                            // Type 0 passes the response string straight to Alipay. Type 1 parses
                            // it as a WeChat order first. Any other type does nothing after the
                            // order succeeds.
                            if (paymentType == 0) {//支付宝
                                CommonOpenSDK.payAlipay(getData(), getActivity(), payResultListner);
                            } else if (paymentType == 1) {//微信
                                try {
                                    WxappModel wxappModel = FJson.jsonToObject(getData(), WxappModel.class);
                                    CommonOpenSDK.payWxPay(wxappModel, getActivity(), payResultListner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        AuctionDetailInfoDimView.this.dismissProgressDialog();
                    }
                });
            }
        });
        dialog.show();

    }


    /**
     * Shared by both payment paths, so each SDK result maps to one toast.
     */
    private PayResultListner payResultListner = new PayResultListner() {


        @Override
        public void onSuccess() {
            FToast.show(getContext().getString(R.string.pay_success));

            // After a successful payment the user record is fetched again and saved, so the level
            // check in onClick uses the upgraded level.
            CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>() {
                @Override
                public void onSuccess() {
                    if (getBaseResponse().isOk()) {
                        UserModel userModel = getData();
                        UserModelDao.insertOrUpdate(userModel);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });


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

    /**
     * Implemented by the host to react to a bid the server accepted, for example by binding fresh
     * auction data.
     */
    public interface Callback {
        void onAuctionBid();
    }
}
