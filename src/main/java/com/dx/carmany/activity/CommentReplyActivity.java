/*
 * Lists comment replies in a pull-to-refresh list with page-based loading. FPageHolder tracks the
 * page and whether more pages exist. Pulling the header reloads from the start and replaces the
 * list, while pulling the footer fetches the next page and appends it. After each request the
 * state layout switches between content and empty, and a footer saying there are no more replies
 * is attached while the list has items.
 */
package com.dx.carmany.activity;

import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.adapter.CommentReplyAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.resp_data.CommentReplyResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class CommentReplyActivity extends BaseActivity
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FRecyclerView rv_content;
    private FAutoEmptyStateLayout view_state;
    /**
     * This footer is built in code rather than inflated, and it is attached through smartAdapter.
     */
    private CommonSuffixView view_suffix;

    /**
     * Holds paging state across requests. requestData asks it for the page number and feeds each
     * result back to it.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    private CommentReplyAdapter mAdapter;
    /**
     * Wraps mAdapter so a footer view can be added and removed without touching the data adapter.
     */
    private SmartRecyclerAdapter smartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);

        initTitle();

        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getString(R.string.no_more_reply));

        mAdapter = new CommentReplyAdapter();

        smartAdapter = new SmartRecyclerAdapter(mAdapter);

        rv_content.setAdapter(smartAdapter);
        rv_content.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));

        view_state.setEmptyStrategy(view_state.getEmptyStrategy());
        view_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                requestData(true);
            }
        });

        // Initial load, done as a non-append request.
        requestData(false);
    }

    private void initTitle()
    {
        // 标题
        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.reply_me));
    }

    public void requestData(final boolean loadMore)
    {
        // The page is computed first, but a load-more with no next page returns before any request
        // is made.
        final int page = mPageHolder.getPageForRequest(loadMore);
        if (loadMore && !mPageHolder.hasNextPage())
        {
            // No callback will come for this pull, so the footer spinner is stopped here directly.
            view_refresh.stopRefreshing();
            return;
        }

        showProgressDialog("");
        AppInterface.requestCommentReplyList(page, new AppRequestCallback<CommentReplyResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final CommentReplyResponseData data = getData();
                    // Records whether this page had data and whether another follows, which drives
                    // the next getPageForRequest and hasNextPage.
                    mPageHolder.onSuccess(loadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // Footer loads append. Header loads and the first load replace the whole list.
                    if (loadMore)
                        mAdapter.getDataHolder().addData(data.getList());
                    else
                        mAdapter.getDataHolder().setData(data.getList());

                    // The suffix appears only under a non-empty list, so an empty result shows
                    // just the empty state.
                    if (mAdapter.getItemCount() > 0)
                        smartAdapter.setFooterView(view_suffix);
                    else
                        smartAdapter.removeFooterView();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                view_refresh.stopRefreshing();
                // This runs after success and failure alike. A failed refresh still stops the
                // spinner and shows content or empty based on what the adapter already holds.
                if (mAdapter.getItemCount() > 0)
                    view_state.setShowType(FStateLayout.ShowType.Content);
                else
                    view_state.setShowType(FStateLayout.ShowType.Empty);
                dismissProgressDialog();
            }
        });
    }
}
