/*
 * Shows the bid detail of one auction. onCreate reads the auction id, status, type and show flag
 * from the Intent, finishes at once if the id is empty, and puts one info panel into fl_info
 * chosen by type: 1 for the Light panel, 2 for the Dim panel. requestData fetches the auction
 * through BbsInterface.requestBbsAuctionBidDetail and, on an ok response, binds it to the title,
 * head, record, base info and panel. It runs on create, on a header pull, when the head countdown
 * finishes and after a bid in either panel.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.BaseInfoView;
import com.dx.carmany.module.bbs.appview.auction.AuctionDetailDealRecordView;
import com.dx.carmany.module.bbs.appview.auction.AuctionDetailHeadView;
import com.dx.carmany.module.bbs.appview.auction.AuctionDetailInfoDimView;
import com.dx.carmany.module.bbs.appview.auction.AuctionDetailInfoLightView;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;

public class BbsAuctionBidDetailActivity extends BaseActivity {
    public static final String EXTRA_AUCTION_ID = "extra_auction_id";
    public static final String EXTRA_AUCTION_STATUS = "extra_auction_status";
    public static final String EXTRA_AUCTION_TYPE = "extra_auction_type";
    /**
     * Read into mShow and handed to view_record.isShow before the first request.
     */
    public static final String EXTRA_SHOW = "extra_show";

    private FTitle view_title;
    private AuctionDetailHeadView view_head;
    private FrameLayout fl_info;
    private AuctionDetailDealRecordView view_record;
    private BaseInfoView biv;
    private FPullToRefreshView view_pull_refresh;

    private String mId;
    private int mStatus;
    private int mType;
    private boolean mShow = false;

    /**
     * Both panels stay null until getBidLight or getBidDim first runs; since mType never changes
     * after onCreate, at most one of them is created.
     */
    private AuctionDetailInfoLightView view_light;
    private AuctionDetailInfoDimView view_dim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_auction_bid_detail);

        view_title = (FTitle) findViewById(R.id.view_title);
        view_head = (AuctionDetailHeadView) findViewById(R.id.view_head);
        fl_info = (FrameLayout) findViewById(R.id.fl_info);
        view_record = (AuctionDetailDealRecordView) findViewById(R.id.view_record);
        biv = (BaseInfoView) findViewById(R.id.biv);

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        // Only a pull from the header reloads; the footer callback below does nothing.
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view) {
                requestData();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view) {
            }
        });

        mId = getIntent().getStringExtra(EXTRA_AUCTION_ID);
        // A missing status defaults to 0 and a missing type to 1, so an Intent without a type
        // shows the Light panel.
        mStatus = getIntent().getIntExtra(EXTRA_AUCTION_STATUS, 0);
        mType = getIntent().getIntExtra(EXTRA_AUCTION_TYPE, 1);
        mShow = getIntent().getBooleanExtra(EXTRA_SHOW, false);

        // Checked before any callback is set or request made, so requestData can rely on mId being
        // non-null when it calls mId.equals.
        if (TextUtils.isEmpty(mId)) {
            FToast.show("Not found auction id.");
            finish();
            return;
        }

        view_head.setCallback(new AuctionDetailHeadView.Callback() {
            @Override
            public void onCountDownFinish() {
                requestData();
            }
        });

        // A type other than 1 or 2 puts no panel into fl_info, and no panel is ever bound.
        if (mType == 1) {
            FViewUtil.toggleView(fl_info, getBidLight());
        } else if (mType == 2) {
            FViewUtil.toggleView(fl_info, getBidDim());
        }

        view_record.isShow(mShow);

        requestData();
    }

    private void requestData() {
        // Each call shows the dialog; onFinish below dismisses it and stops the pull animation, so
        // both end whatever the response.
        showProgressDialog("");
        BbsInterface.requestBbsAuctionBidDetail(mId, mStatus, new AppRequestCallback<BbsAuctionModel>() {
            @Override
            public void onSuccess() {
                // On a response that is not ok nothing is rebound, so the views keep the previous
                // data.
                if (getBaseResponse().isOk()) {
                    final BbsAuctionModel item_model = getData();
                    // The returned auction can differ from the requested one, e.g. id 7 requested
                    // and 8 returned; the toast says it switched to the next auction item, but mId
                    // stays 7, so later refreshes still request 7.
                    if (!mId.equals(item_model.getId())) {
                        FToast.show("已自动切换至下一竞拍商品");
                    }
                    view_title.getItemMiddle().textTop().setText(item_model.getAuction());

                    view_head.bindData(item_model);
                    view_record.bindData(item_model);
                    biv.setData(item_model);

                    // Binds the same panel that onCreate placed into fl_info; the getter returns
                    // the cached instance rather than a new one.
                    if (mType == 1) {
                        getBidLight().bindData(item_model);
                    } else if (mType == 2) {
                        getBidDim().bindData(item_model);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                dismissProgressDialog();
            }
        });
    }

    /**
     * EXTRA_SHOW is not set, so it reads as false.
     */
    public static void launch(String auction_id, int auction_status, int auction_type, Activity activity) {
        Intent intent = new Intent(activity, BbsAuctionBidDetailActivity.class);
        intent.putExtra(EXTRA_AUCTION_ID, auction_id);
        intent.putExtra(EXTRA_AUCTION_STATUS, auction_status);
        intent.putExtra(EXTRA_AUCTION_TYPE, auction_type);
        activity.startActivity(intent);
    }

    /**
     * Same as the four-argument launch but also sets EXTRA_SHOW, which decides what view_record
     * shows.
     */
    public static void launch(String auction_id, int auction_status, int auction_type, boolean auction_show,
                              Activity activity) {
        Intent intent = new Intent(activity, BbsAuctionBidDetailActivity.class);
        intent.putExtra(EXTRA_AUCTION_ID, auction_id);
        intent.putExtra(EXTRA_AUCTION_STATUS, auction_status);
        intent.putExtra(EXTRA_AUCTION_TYPE, auction_type);
        intent.putExtra(EXTRA_SHOW, auction_show);
        activity.startActivity(intent);
    }

    // 明拍
    private AuctionDetailInfoLightView getBidLight() {
        // Created once and cached, so the bid callback is registered a single time; a bid reloads
        // the whole detail through requestData.
        if (view_light == null) {
            view_light = new AuctionDetailInfoLightView(getActivity(), null);
            view_light.setCallback(new AuctionDetailInfoLightView.Callback() {
                @Override
                public void onAuctionBid() {
                    requestData();
                }
            });
        }
        return view_light;
    }

    // 暗拍
    private AuctionDetailInfoDimView getBidDim() {
        // Mirrors getBidLight for the Dim panel, with the same lazy creation and reload after a
        // bid.
        if (view_dim == null) {
            view_dim = new AuctionDetailInfoDimView(getActivity(), null);
            view_dim.setCallback(new AuctionDetailInfoDimView.Callback() {
                @Override
                public void onAuctionBid() {
                    requestData();
                }
            });
        }
        return view_dim;
    }
}
