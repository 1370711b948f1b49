/*
 * Shows a bid panel for an auction in status 2, where the user steps a proposed bid up or down by
 * the auction's raise amount instead of typing it. bindData sets the floor mCurrentPrice and
 * starts the proposed bid at that floor. add and reduce change tv_my_price and show the
 * fee-inclusive total from computePrice. The bid button first checks the stored user's level:
 * users below level 3 or 4 are sent to an upgrade payment, while others submit the proposed price
 * and then notify the Callback. Clicks do nothing until bindData has stored a model.
 */
package com.dx.carmany.module.bbs.appview.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class AuctionDetailInfoLightView extends FControlView
{
    private CardView cv_info;
    private TextView tv_start_price;
    private TextView tv_current_price_auction;
    /**
     * Holds the proposed bid as text. add, reduce and bidPrice all parse this label, so it is the
     * only place the stepped price is kept.
     */
    private TextView tv_my_price;
    private TextView tv_reduce;
    private TextView tv_add;
    private TextView tv_raise_price;
    private TextView tv_auction;
    private TextView tv_tip;

    private BbsAuctionModel mAuctionModel;

    /**
     * Bid floor from the user's own earlier price if positive, else the start price. It is set
     * only in bindData, and both reduce and bidPrice require a price strictly above it.
     */
    private double mCurrentPrice;//当前价格
    private Callback mCallback;

    public AuctionDetailInfoLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_auction_detail_info_light);

        cv_info = findViewById(R.id.cv_info);
        tv_start_price = findViewById(R.id.tv_start_price);
        tv_current_price_auction = findViewById(R.id.tv_current_price_auction);
        tv_my_price = findViewById(R.id.tv_my_price);
        tv_reduce = findViewById(R.id.tv_reduce);
        tv_add = findViewById(R.id.tv_add);
        tv_raise_price = findViewById(R.id.tv_raise_price);
        tv_auction = findViewById(R.id.tv_auction);
        tv_tip = findViewById(R.id.tv_tip);

        //监听点击
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_auction.setOnClickListener(this);

    }

    /**
     * Status 2 fills the labels and shows the panel, and status 3 hides it. Other statuses store
     * the model but leave the view as it was.
     */
    public void bindData(BbsAuctionModel model) {
        this.mAuctionModel = model;

        int status = model.getStatus();
        if(status==2) {
            this.setVisibility(VISIBLE);
            tv_start_price.setText(model.getStartPrice());
            // The raise amount is inserted into the format string from resources as it comes from
            // the model.
            tv_raise_price.setText(String.format(getContext().getString(R.string.raise_price_format),model.getRaisePrice()));
            tv_tip.setText(model.getPriceRules());

            if(FNumberUtil.getDouble(model.getMyPrice())>0) {
                mCurrentPrice = FNumberUtil.getDouble(model.getMyPrice());
                tv_current_price_auction.setText(model.getMyPrice());
            } else {
                mCurrentPrice = FNumberUtil.getDouble(model.getStartPrice());
                tv_current_price_auction.setText(model.getStartPrice());
            }

            // The proposed bid starts equal to the floor, e.g. "1000.0" for a floor of 1000. A bid
            // cannot be sent until add has raised it above the floor.
            tv_my_price.setText(String.valueOf(mCurrentPrice));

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

        if (v == tv_reduce) {
            //减
            reduce();
        } else if (v == tv_add) {
            //加
            add();
        } else if (v == tv_auction) {
            //竞价
            bidPrice();
        }
    }

    /**
     * Unlike the typed-price panel, an eligible user bids at once with no confirm dialog; the
     * level check happens here rather than in onClick.
     */
    private void bidPrice() {

        UserModel userModel = UserModelDao.query();
        int level = userModel.getLevel();

        // only levels 3 and 4 may bid, others are asked to upgrade
        if(level!=3&&level!=4) {
            // Users at any level other than 3 or 4 are offered the upgrade; confirming opens the
            // payment chooser and no bid is sent.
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

        String price = tv_my_price.getText().toString();
        // Strictly greater is required, so the starting value set by bindData is refused until the
        // user presses add at least once.
        if (FNumberUtil.getDouble(price) <= mCurrentPrice) {
            FToast.show(getContext().getString(R.string.auction_tip));
            return;
        }

        this.showProgressDialog("");
        // Sends the proposed price without rate or fees. The Callback fires only on an OK
        // response, and mCurrentPrice stays the same until bindData runs again.
        BbsInterface.requestAuctionBid(mAuctionModel.getId(), price, new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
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

    private void add() {
        // There is no upper limit; each tap adds one raise step. For example, 1000 with a raise of
        // 50 becomes 1050.
        double price = FMathUtil.add(FNumberUtil.getDouble(tv_my_price.getText().toString()), FNumberUtil.getDouble(mAuctionModel.getRaisePrice()));

        tv_my_price.setText(String.valueOf(price));
        tv_current_price_auction.setText(FNumberUtil.format(computePrice(price)));

    }

    private void reduce() {
        double shownPrice = FNumberUtil.getDouble(tv_my_price.getText().toString());
        double currentPrice = FNumberUtil.getDouble(mAuctionModel.getCurrentPrice());

        // Example: with a floor of 1000 and a raise of 50, 1100 drops to 1050; a second tap would
        // give 1000, which is not above the floor, so a toast appears and 1050 stays.
        double price = FMathUtil.subtract(shownPrice, FNumberUtil.getDouble(mAuctionModel.getRaisePrice()));

        if (price <= mCurrentPrice) {
            FToast.show(getContext().getString(R.string.auction_tip));
            return;
        }
        tv_my_price.setText(String.valueOf(price));
        tv_current_price_auction.setText(FNumberUtil.format(computePrice(price)));
    }

    /**
     * Example: with a floor of 1000, rate "5", platform fee 20 and other fee 10, a price of 1050
     * gives 1050 + 52.5 + 20 + 10 = 1132.5. Returns 0 when no model is bound.
     */
    private double computePrice(double price) {
        if (mAuctionModel == null) {
            return 0;
        }

        // Prices below the floor show the floor without fees. The add and reduce steps never go
        // below it, so this case is not reached from them.
        if (price < mCurrentPrice) {
            return mCurrentPrice;
        }

        // The rate is a percentage, so it is divided by 100 before being applied to the price.
        double rate = FNumberUtil.getDouble(mAuctionModel.getRate()) / 100;
        double deposit = FNumberUtil.getDouble(mAuctionModel.getTransferDeposit());
        double platformFee = FNumberUtil.getDouble(mAuctionModel.getPlatformFee());
        double otherFee = FNumberUtil.getDouble(mAuctionModel.getOtherFee());

        return FMathUtil.add(FMathUtil.add(FMathUtil.add(price, FMathUtil.multiply(price, rate)), platformFee), otherFee);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    /**
     * Requests an upgrade order for the chosen payment type and hands the response to the matching
     * SDK. The progress dialog covers only the order request.
     */
    private void showPaymentDialog() {

        PaymentDialog dialog = new PaymentDialog(getActivity());
        dialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
            @Override
            public void onClickPayment(int paymentType) {
                AuctionDetailInfoLightView.this.showProgressDialog("");
                CommonInterface.requestDiamondVipUpgrade(paymentType, new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()) {
                            // Type 0 passes the raw response to Alipay, type 1 parses it into a
                            // WeChat order, and any other type does nothing after the order
                            // succeeds.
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
                        AuctionDetailInfoLightView.this.dismissProgressDialog();
                    }
                });
            }
        });
        dialog.show();

    }


    /**
     * Each payment outcome maps to one toast message. Only success does more than show a toast.
     */
    private PayResultListner payResultListner = new PayResultListner() {


        @Override
        public void onSuccess() {
            FToast.show(getContext().getString(R.string.pay_success));

            // Fetches and saves the user again after payment, so the next bidPrice level check
            // reads the upgraded level.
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
     * Called only after the server accepts a bid, so the host can bind new auction data.
     */
    public interface Callback {
        void onAuctionBid();
    }
}
