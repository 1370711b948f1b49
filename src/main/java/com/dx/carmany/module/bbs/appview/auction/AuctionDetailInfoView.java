/*
 * Shows the bidding panel for one auction item and sends a bid. bindData must run first: it stores
 * the model, shows the panel only for status 2 and hides it for status 3, and sets mCurrentPrice
 * to the user's earlier price if it is above zero, otherwise to the start price. Typing in the
 * input makes the watcher show a total built by computePrice. The plus and minus buttons step the
 * displayed own price by the raise amount. The bid button checks the typed price against
 * mCurrentPrice before calling BbsInterface.requestAuctionBid, and it notifies the Callback on an
 * ok response.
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
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.utils.FMathUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

@Deprecated
public class AuctionDetailInfoView extends FControlView {
    private CardView cv_info;
    private TextView tv_start_price;
    private TextView tv_current_price_auction;
    private TextView tv_my_price;
    private TextView tv_reduce;
    private TextView tv_add;
    private TextView tv_raise_price;
    private TextView tv_auction;
    private TextView tv_tip;
    private EditText et_content;

    /**
     * Null until bindData runs; onClick and the text watcher return early while it is null, so
     * nothing responds before binding.
     */
    private BbsAuctionModel mAuctionModel;
    private Callback mCallback;
    /**
     * 当前拍品的价格
     */
    private double mCurrentPrice;

    /**
     * Inflates view_auction_detail_info and caches its children, then routes the three buttons
     * through onClick and input changes through priceTextWatcher.
     */
    public AuctionDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_auction_detail_info);
        cv_info= (CardView) findViewById(R.id.cv_info);
        tv_start_price= (TextView) findViewById(R.id.tv_start_price);
        tv_current_price_auction = (TextView) findViewById(R.id.tv_current_price_auction);
        tv_my_price = (TextView) findViewById(R.id.tv_my_price);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_raise_price = (TextView) findViewById(R.id.tv_raise_price);
        tv_auction = (TextView) findViewById(R.id.tv_auction);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_auction.setOnClickListener(this);
        et_content.addTextChangedListener(priceTextWatcher);
    }

    public void bindData(BbsAuctionModel model) {
        mAuctionModel = model;
        int status = model.getStatus();
        // Only statuses 2 and 3 are handled; any other status leaves visibility and texts as they
        // were, though the model is still stored.
        switch (status) {
            case 2:
                setVisibility(View.VISIBLE);
                tv_start_price.setText(model.getStartPrice());
                tv_my_price.setText(model.getMyPrice());
                tv_raise_price.setText(String.format(getContext().getString(R.string.raise_price_format), model.getRaisePrice()));
                tv_tip.setText(model.getPriceRules());
                // A price that parses to 0 or less counts as no earlier bid. Example: myPrice "0"
                // and startPrice "500" give mCurrentPrice 500 and show 500.
                if (FNumberUtil.getDouble(model.getMyPrice()) > 0) {
                    mCurrentPrice = FNumberUtil.getDouble(model.getMyPrice());
                    tv_current_price_auction.setText(model.getMyPrice());
                } else {
                    //当前价格为用户出的价格 or 初始价格
                    mCurrentPrice = FNumberUtil.getDouble(model.getStartPrice());
                    tv_current_price_auction.setText(model.getStartPrice());
                }
                break;
            case 3:
                //竞拍结束了，隐藏竞拍模块
                setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mAuctionModel == null) {
            return;
        }
        if (v == tv_reduce) {
            reduce();
        } else if (v == tv_add) {
            add();
        } else if (v == tv_auction) {
            bidPrice();
        }
    }

    /**
     * 竞拍出价
     */
    private void bidPrice() {
        // Reads the typed input, not the stepped tv_my_price value. The bid must be strictly above
        // mCurrentPrice, so typing exactly the current price is refused with the auction_tip
        // toast.
        String price = et_content.getText().toString();
        if (FNumberUtil.getDouble(price) <= mCurrentPrice) {
            FToast.show(getContext().getString(R.string.auction_tip));
            return;
        }

        // The progress dialog is dismissed in onFinish rather than onSuccess.
        // Callback.onAuctionBid is called only when the base response is ok and a callback has
        // been set.
        showProgressDialog("");
        BbsInterface.requestAuctionBid(mAuctionModel.getId(), price, new AppRequestCallback<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
                AuctionDetailInfoView.this.dismissProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()){
                    if (mCallback != null) {
                        mCallback.onAuctionBid();
                    }
                }
            }
        });
    }

    /**
     * Steps the displayed own price up by the raise amount with no upper bound. Example: 1200
     * shown with a raise of 100 writes 1300.0, because String.valueOf on a double keeps the
     * decimal part.
     */
    private void add() {
        double price = FNumberUtil.getDouble(tv_my_price.getText().toString());
        double raisePrice=FNumberUtil.getDouble(mAuctionModel.getRaisePrice());
        double result= FMathUtil.add(price, raisePrice);
        tv_my_price.setText(String.valueOf(result));
    }

    /**
     * 竞拍出价减少按钮
     */
    private void reduce() {
        double price = FNumberUtil.getDouble(tv_my_price.getText().toString());
        double currentPrice=FNumberUtil.getDouble(mAuctionModel.getCurrentPrice());
        double raisePrice=FNumberUtil.getDouble(mAuctionModel.getRaisePrice());
        //当前计算的出价 - 加价 <= 当前的价格，那么就减少失败
        double result= FMathUtil.subtract(price,raisePrice);
        // The lower bound here is the model's current price, not mCurrentPrice. Example: 1300
        // shown, raise 100 and current 1200 give 1200, which is not above 1200, so the toast shows
        // and the text stays unchanged.
        if (result <= currentPrice) {
            FToast.show(getContext().getString(R.string.auction_tip));
            return;
        }
        tv_my_price.setText(String.valueOf(result));
    }

    /**
     * Returns the buyer's total for a typed price. Below mCurrentPrice it returns mCurrentPrice
     * unchanged. Otherwise it returns the price, plus rate percent of it, plus the transfer
     * deposit, platform fee and other fee. Example: price 1000, rate 5 and fees 200, 100 and 50
     * give 1000 + 50 + 350 = 1400. It returns 0 when there is no model.
     */
    private double computePrice(double price) {
        BbsAuctionModel model = mAuctionModel;
        if (model == null) {
            return 0;
        }
        if (price < mCurrentPrice) {
            return mCurrentPrice;
        }

        double rate = FNumberUtil.getDouble(model.getRate()) / 100;
        double transferDeposit = FNumberUtil.getDouble(model.getTransferDeposit());
        double platformFee = FNumberUtil.getDouble(model.getPlatformFee());
        double otherFee = FNumberUtil.getDouble(model.getOtherFee());

        double result = price;

        //需要乘上百分比
        result = FMathUtil.add(result, FMathUtil.multiply(result, rate));

        result = FMathUtil.add(result, transferDeposit);
        result = FMathUtil.add(result, platformFee);
        result = FMathUtil.add(result, otherFee);

        return result;
    }

    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAuctionModel == null) {
                return;
            }
            // Clearing the input restores the same base price that bindData chose, instead of
            // running computePrice on an empty string.
            if (TextUtils.isEmpty(s)) {
                if (FNumberUtil.getDouble(mAuctionModel.getMyPrice()) > 0) {
                    tv_current_price_auction.setText(mAuctionModel.getMyPrice());
                } else {
                    tv_current_price_auction.setText(mAuctionModel.getStartPrice());
                }
                return;
            }

            double price = FNumberUtil.getDouble(s.toString());
            double result = computePrice(price);

            tv_current_price_auction.setText(FNumberUtil.format(result));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onAuctionBid();
    }
}
