/*
 * Paged list of search results for a keyword, with pull-to-refresh. setKeyword stores the keyword
 * and starts a fresh load behind a progress dialog. Paging is tracked by hand: mPage is the next
 * page to request and isMore says whether another page may exist. A page with no items ends paging
 * and shows the "no more" suffix footer.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.viewholder.BbsItemViewHolder;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

/**
 * 社区搜索结果列表
 */
public class BbsSearchResultListView extends BbsListView
{
    /**
     * Used by every request, including load-more, so it should be set through setKeyword before
     * the first pull.
     */
    private String mKeyword;
    /**
     * Next page to request; it starts at 1 and goes up by one after each non-empty page.
     */
    private int mPage = 1;
    /**
     * Set to false after an empty page; only a refresh sets it back to true.
     */
    private boolean isMore = true;
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;

    private CommonSuffixView view_suffix;
    private SmartRecyclerAdapter smartAdapter;

    public BbsSearchResultListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mAdapter.registerViewHolder(BbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<BbsItemViewHolder>()
        {
            @Override
            public void onCreated(BbsItemViewHolder holder)
            {
                // The items call back into this view, and, unlike the moments list, video is
                // turned on for each row.
                holder.getBbsItemView().setCallback(BbsSearchResultListView.this);
                holder.getBbsItemView().setVideoEnable();
            }
        });

        setContentView(R.layout.view_my_bbs_list);

        view_pull_refresh = findViewById(R.id.view_pull_refresh);
        view_list_bbs = findViewById(R.id.view_list_bbs);
        view_state = findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_bbs));
        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list_bbs.setAdapter(smartAdapter);

        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView refreshView)
            {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView refreshView)
            {
                requestData(true);
            }
        });

        view_list_bbs.addDividerHorizontal(new FDrawable()
                .size(1)
                .color(getResources().getColor(R.color.res_color_stroke)));
    }

    /**
     * Changing the keyword always restarts from page 1.
     */
    public void setKeyword(String keyword)
    {
        mKeyword = keyword;
        showProgressDialog("");
        requestData(false);
    }

    /**
     * 请求数据
     *
     * @param isLoadMore 是否是加载更多
     */
    public void requestData(final boolean isLoadMore)
    {
        // A refresh resets paging so the first page is fetched again, even after an earlier empty
        // page.
        if (!isLoadMore)
        {
            mPage = 1;
            isMore = true;
        }

        // After an empty page, load-more pulls stop at once with no request.
        if (!isMore)
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        BbsInterface.requestBbsSearchResultList(mKeyword, mPage, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    MyBbsResponseData data = getData();
                    if (isLoadMore)
                        mAdapter.getDataHolder().addData(data.getList());
                    else
                        mAdapter.getDataHolder().setData(data.getList());

                    // Example: page 1 returns 10 posts, so mPage becomes 2; page 2 returns none,
                    // so isMore becomes false and the suffix footer is shown, even when the whole
                    // result list is empty.
                    if (data.getList().size() > 0)
                    {
                        isMore = true;
                        mPage = mPage + 1;
                        smartAdapter.removeFooterView();
                    } else
                    {
                        isMore = false;
                        smartAdapter.setFooterView(view_suffix);
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
                // Closes the progress dialog that setKeyword opened.
                dismissProgressDialog();
            }
        });
    }
}
