/*
 * Shows a paged, pull-to-refresh list of auction posts filtered by a status code. A header pull or
 * setAutoStatus reloads page one, and a footer pull loads the next page. FPageHolder tracks the
 * page number and whether more pages exist. Each response replaces or extends the base adapter's
 * data. The adapter is wrapped so an end-of-list footer appears once no pages remain. An
 * EWxPayResultCodeComplete event with code 0 also reloads page one.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.viewholder.BbsAuctionItemViewHolder;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.BbsAuctionResponseData;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.common.event.EWxPayResultCodeComplete;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class BbsAuctionListView extends BbsListView {
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;
    private CommonSuffixView view_suffix;
    /**
     * Wraps mAdapter, which comes from BbsListView, so a footer row can be added after the items.
     */
    private SmartRecyclerAdapter smartAdapter;

    private final FPageHolder mPageHolder = new FPageHolder();

    /**
     * Sent unchanged as the status argument of each request. It is 1 until setAutoStatus is
     * called.
     */
    private int mAutoStatus = 1;

    public BbsAuctionListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentView(R.layout.view_my_bbs_list);

        // Each new item view reports clicks back to this list, which is passed as its BbsCallback.
        mAdapter.registerViewHolder(BbsAuctionItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<BbsAuctionItemViewHolder>() {
            @Override
            public void onCreated(BbsAuctionItemViewHolder viewHolder)
            {
                viewHolder.getBbsItemView().setCallback(BbsAuctionListView.this);
            }
        });

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_bbs = (FRecyclerView) findViewById(R.id.view_list_bbs);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_car));

        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list_bbs.setAdapter(smartAdapter);

        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView)
            {
                requestData(true);
            }
        });

        view_list_bbs.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
    }

    /**
     * setLifecycle ties this observer's registration to this view. Only code 0 reloads; any other
     * code is ignored.
     */
    private FEventObserver<EWxPayResultCodeComplete> mEWxPayResultCodeCompleteFEventObserver = new FEventObserver<EWxPayResultCodeComplete>() {
        @Override
        public void onEvent(EWxPayResultCodeComplete eWxPayResultCodeComplete) {
            if(eWxPayResultCodeComplete.WxPayResultCode == 0) {
                requestData(false);
            }
        }
    }.setLifecycle(this);

    public void setAutoStatus(int autoStatus) {
        this.mAutoStatus = autoStatus;

        // The dialog shown here is dismissed in onFinish when the request ends.
        showProgressDialog("");
        requestData(false);
    }

    public void requestData(final boolean isLoadMore) {
        // The page is worked out first. A load-more when no next page exists only stops the footer
        // spinner and sends no request.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage()) {
            view_pull_refresh.stopRefreshing();
            return;
        }

        BbsInterface.requestBbsAuction(page, mAutoStatus, new AppRequestCallback<BbsAuctionResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    BbsAuctionResponseData responseData = getData();

                    // The page holder is updated before the adapter, so the hasNextPage check
                    // below reflects this response.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(responseData.getList())
                            .setHasNextPage(responseData.hasNextPage())
                            .update();

                    if (isLoadMore) {
                        mAdapter.getDataHolder().addData(responseData.getList());
                    } else {
                        mAdapter.getDataHolder().setData(responseData.getList());
                    }

                    // The "no more" footer appears only when the last page is reached and the list
                    // is not empty. An empty list is left to the state layout.
                    if (mPageHolder.hasNextPage()) {
                        smartAdapter.removeFooterView();
                    } else {
                        if (mAdapter.getItemCount() > 0) {
                            smartAdapter.setFooterView(view_suffix);
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }


}
