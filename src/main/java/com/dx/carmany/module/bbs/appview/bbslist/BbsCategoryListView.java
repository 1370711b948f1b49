/*
 * Shows a paged, pull-to-refresh list of posts for one category, built on BbsListView's shared
 * adapter. setTypeCategoryId stores the category and reloads page one. A header pull reloads, and
 * a footer pull fetches the next page only while FPageHolder reports more pages. Responses replace
 * or append items, and a "no more" footer appears after the last page. Each request ends by
 * stopping the spinner, updating the empty state and closing the progress dialog.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.viewholder.CategoryBbsItemViewHolder;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class BbsCategoryListView extends BbsListView {
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;
    private CommonSuffixView view_suffix;
    private SmartRecyclerAdapter smartAdapter;

    private final FPageHolder mPageHolder = new FPageHolder();

    /**
     * Sent as the first argument of every request.
     */
    private String type = "1";

    private String mCategoryId;


    public BbsCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registration only involves mAdapter, which BbsListView creates, so it can come before
        // setContentView. Each new item view reports clicks back to this list.
        mAdapter.registerViewHolder(CategoryBbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<CategoryBbsItemViewHolder>() {
            @Override
            public void onCreated(CategoryBbsItemViewHolder viewHolder) {
                viewHolder.getBbsItemView().setCallback(BbsCategoryListView.this);
            }
        });

        setContentView(R.layout.view_my_bbs_list);

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_bbs = (FRecyclerView) findViewById(R.id.view_list_bbs);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_car));

        // Wraps the shared adapter so the end-of-list footer can be added and removed separately
        // from the items.
        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list_bbs.setAdapter(smartAdapter);

        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView) {
                requestData(true);
            }
        });

        view_list_bbs.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
    }


    /**
     * Stores the category and reloads from page one. The dialog is shown only when a request will
     * actually be sent.
     */
    public void setTypeCategoryId(String type, String mCategoryId) {
        this.mCategoryId = mCategoryId;

        if (!TextUtils.isEmpty(mCategoryId)) showProgressDialog("");
        this.requestData(false);
    }

    public void requestData(final boolean isLoadMore) {
        // An empty or null category id returns early; setTypeCategoryId shows no progress dialog
        // in that case.
        if (TextUtils.isEmpty(mCategoryId)) return;

        // A load-more past the last page stops the footer spinner and sends nothing.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage()) {
            view_pull_refresh.stopRefreshing();
            return;
        }

        // The page number is sent as a decimal string, so page 2 becomes "2".
        BbsInterface.requestQueryBssHomeNew(this.type, mCategoryId, page + "", new AppRequestCallback<MyBbsResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    MyBbsResponseData responseData = getData();

                    // The page holder must learn about this response before hasNextPage is read
                    // below.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(responseData.getList())
                            .setHasNextPage(responseData.hasNextPage())
                            .update();

                    if (isLoadMore) {
                        mAdapter.getDataHolder().addData(responseData.getList());
                    } else {
                        mAdapter.getDataHolder().setData(responseData.getList());
                    }

                    // The footer is shown only at the end of a non-empty list. With no items, the
                    // empty state layout takes over instead.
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
