/*
 * Paged list of the current user's own posts, shown in a two-column staggered grid. It uses its
 * own BbsCategoryListAdapter instead of the inherited mAdapter, wrapped in SmartRecyclerAdapter.
 * Header and footer pulls request the first page and the next page, with FPageHolder tracking
 * paging, and a progress dialog is shown during each request. Tapping a head image does nothing
 * here.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsCategoryListAdapter;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

/**
 * 我的风采
 */
public class MyBbsListView extends BbsListView
{
    private final FPageHolder mPageHolder = new FPageHolder();
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;
    private BbsCategoryListAdapter mListAdapter;
    private SmartRecyclerAdapter smartAdapter;
    private CommonSuffixView view_suffix;

    public MyBbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_my_bbs_list);

        view_pull_refresh = findViewById(R.id.view_pull_refresh);
        view_list_bbs = findViewById(R.id.view_list_bbs);
        view_state = findViewById(R.id.view_state);

        // Two columns that scroll vertically; item heights may differ between columns.
        view_list_bbs.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mListAdapter = new BbsCategoryListAdapter();
        // The wrapper exists only so the footer can be removed while more pages remain.
        smartAdapter = new SmartRecyclerAdapter(mListAdapter);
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
     * Passes the listener on to the grid adapter; it must be called after construction, because
     * mListAdapter is created in the constructor.
     */
    public void setVideoPlaybackListener(BbsCategoryListAdapter.VideoPlaybackListener videoPlaybackListener)
    {
        mListAdapter.setVideoPlaybackListener(videoPlaybackListener);
    }

    /**
     * 请求数据
     *
     * @param isLoadMore 是否加载更多
     */
    public void requestData(final boolean isLoadMore)
    {
        // The page is chosen as in the moments list: the first page for a refresh, the next page
        // for load-more.
        final int pageCurrent = mPageHolder.getPageForRequest(isLoadMore);
        // When no next page exists, a load-more pull stops the spinner without sending a request
        // or showing the dialog.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        // Shown for every request, including pull-to-refresh, and dismissed in onFinish.
        showProgressDialog("");
        BbsInterface.requestMyBbs(pageCurrent, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    MyBbsResponseData data = getData();
                    // Records whether the response had items and whether a next page exists,
                    // before the grid adapter is changed.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // The data goes to mListAdapter, which is the adapter this grid shows.
                    if (isLoadMore)
                        mListAdapter.getDataHolder().addData(data.getList());
                    else
                        mListAdapter.getDataHolder().setData(data.getList());

                    if (mPageHolder.hasNextPage())
                    {
                        smartAdapter.removeFooterView();
                    }

                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Replaces the base behavior, so tapping a head image in this list does not open the user's
     * profile.
     */
    @Override
    public void onClickHeadImage(String userId)
    {
        // 啥也不干
    }
}
