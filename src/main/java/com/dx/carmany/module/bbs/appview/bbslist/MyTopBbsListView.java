/*
 * Shows a paged, pull-to-refresh list of posts fetched by BbsInterface.requestMyTopBbs, where each
 * row has a button that opens BbsTopActivity for that post. The constructor inflates the layout,
 * registers the row holder and wires pulls to requestData: a header pull reloads the first page
 * and a footer pull appends the next one. mPageHolder is shared by requestData and its response
 * callback, and it decides both which page to request and whether the "no more" suffix footer goes
 * on the wrapping SmartRecyclerAdapter. A one-hour countdown started in the constructor redraws
 * every row each second until onActivityDestroyed stops it.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.activity.BbsTopActivity;
import com.dx.carmany.module.bbs.adapter.viewholder.MyTopBbsItemViewHolder;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FCountDownTimer;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class MyTopBbsListView extends BbsListView
{
    /**
     * Holds the current page and whether a further page exists; it is read before each request and
     * updated only by OK responses.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;

    /** 我的头条列表没有更多数据时的底部提示 */
    private CommonSuffixView view_suffix;
    /**
     * Wraps mAdapter so a footer row can be added or removed without touching the post data; the
     * RecyclerView is given this wrapper, while data changes go through mAdapter.
     */
    private SmartRecyclerAdapter smartAdapter;

    /**
     * Rebinds all rows once per one-second tick; onFinish is empty, so once the hour runs out the
     * rows are no longer redrawn by the timer.
     */
    private final FCountDownTimer mCountDownTimer = new FCountDownTimer()
    {
        @Override
        protected void onTick(long millisUntilFinished)
        {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onFinish()
        {

        }
    };

    public MyTopBbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_my_bbs_list);

        // Each created holder sends its item-view events to this view, and its top button opens
        // BbsTopActivity with the clicked post's id.
        mAdapter.registerViewHolder(MyTopBbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<MyTopBbsItemViewHolder>()
        {
            @Override
            public void onCreated(MyTopBbsItemViewHolder holder)
            {
                holder.getBbsItemView().setCallback(MyTopBbsListView.this);
                holder.setTopCallback(new MyTopBbsItemViewHolder.TopCallback()
                {
                    @Override
                    public void onClick(BbsModel model)
                    {
                        BbsTopActivity.launch(model.getId(), getActivity());
                    }
                });
            }
        });

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_bbs = (FRecyclerView) findViewById(R.id.view_list_bbs);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        // Built once and reused as the footer every time the last page is reached.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_bbs_top));

        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list_bbs.setAdapter(smartAdapter);

        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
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

        // Stopping first cancels any earlier run before restarting; 3600 * 1000 ms with a 1000 ms
        // interval gives one hour of about 3600 ticks.
        mCountDownTimer.stop();
        mCountDownTimer.start(3600 * 1000, 1000);

        view_list_bbs.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
    }

    /**
     * 请求列表
     *
     * @param isLoadMore
     */
    public void requestData(final boolean isLoadMore)
    {
        // The page is computed before the next-page check; when a load-more finds no next page,
        // only the footer spinner is stopped, and no request or progress dialog happens.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        // Dismissed again in onFinish, which runs whether the request succeeds or fails.
        showProgressDialog("");
        BbsInterface.requestMyTopBbs(page, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                // A non-OK response changes neither the page holder nor the list, but onFinish
                // below still resets the pull and state views.
                if (getBaseResponse().isOk())
                {
                    final MyBbsResponseData data = getData();

                    // The page holder is updated before the footer check below, so hasNextPage
                    // there reflects this response.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    if (isLoadMore)
                    {
                        mAdapter.getDataHolder().addData(data.getList());
                    } else
                    {
                        mAdapter.getDataHolder().setData(data.getList());
                    }

                    // The suffix is added only on the last page when rows exist; for example, a
                    // first page that returns zero items with no next page adds no footer.
                    if (mPageHolder.hasNextPage())
                    {
                        smartAdapter.removeFooterView();
                    } else
                    {
                        if (mAdapter.getItemCount() > 0)
                            smartAdapter.setFooterView(view_suffix);
                    }
                }
            }

            @Override
            public void onFinish()
            {
                // Stops the pull animation, lets the state layout show its empty view if the list
                // has no items, and closes the progress dialog.
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        super.onActivityDestroyed(activity);
        // Stops the timer so it no longer calls notifyDataSetChanged after the activity is gone.
        mCountDownTimer.stop();
    }

    @Override
    public void onClickHeadImage(String userid)
    {

    }
}
