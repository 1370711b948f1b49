/*
 * Paged list of moments posts, with pull-to-refresh. A pull from the header reloads the first page
 * and a pull from the footer loads the next page. FPageHolder tracks the page and whether there
 * are more pages. A "no more" suffix footer is shown once the last page is reached and the list is
 * not empty. Each item reports clicks to the handlers in BbsListView.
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
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

/**
 * 朋友动态列表
 */
public class BbsMomentsListView extends BbsListView
{
    /**
     * Gives the page number for each request and records, after each success, whether a next page
     * exists.
     */
    private final FPageHolder mPageHolder = new FPageHolder();
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;

    private CommonSuffixView view_suffix;
    private SmartRecyclerAdapter smartAdapter;

    public BbsMomentsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Each new item view reports its clicks to this view, so the comment, reply and delete
        // flows of the base class apply to these rows.
        mAdapter.registerViewHolder(BbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<BbsItemViewHolder>()
        {
            @Override
            public void onCreated(BbsItemViewHolder holder)
            {
                holder.getBbsItemView().setCallback(BbsMomentsListView.this);
            }
        });

        setContentView(R.layout.view_my_bbs_list);

        view_pull_refresh = findViewById(R.id.view_pull_refresh);
        view_list_bbs = findViewById(R.id.view_list_bbs);
        view_state = findViewById(R.id.view_state);

        // Built once and reused as the end-of-list footer; the footer is attached only when the
        // last page is reached.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_bbs));
        // Wraps mAdapter so a footer view can be added or removed without changing the post data.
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
     * 请求数据
     *
     * @param isLoadMore 是否是加载更多
     */
    public void requestData(final boolean isLoadMore)
    {
        // Nothing is requested while no user is logged in.
        if (UserModelDao.query() == null)
            return;

        // The page is worked out before the check below; for a refresh it is the first page, and
        // for load-more it is the page after the last one that loaded.
        final int pageCurrent = mPageHolder.getPageForRequest(isLoadMore);
        // When a load-more pull has no page left to fetch, the footer spinner is stopped at once
        // instead of sending a request.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        BbsInterface.requestBbsMomentsList(pageCurrent, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    MyBbsResponseData data = getData();
                    // The page holder is updated before the adapter, so the hasNextPage check
                    // below sees this response.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // Load-more appends rows, while a refresh replaces all rows.
                    if (isLoadMore)
                        mAdapter.getDataHolder().addData(data.getList());
                    else
                        mAdapter.getDataHolder().setData(data.getList());

                    // Example: if the last page holds items, the suffix footer is shown; if the
                    // list is empty, no footer is added, which leaves the empty state on its own.
                    if (mPageHolder.hasNextPage())
                    {
                        smartAdapter.removeFooterView();
                    } else if (mAdapter.getItemCount() > 0)
                    {
                        smartAdapter.setFooterView(view_suffix);
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Ends the refresh animation for both header and footer pulls, then updates the
                // state layout from the current content.
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }
}
