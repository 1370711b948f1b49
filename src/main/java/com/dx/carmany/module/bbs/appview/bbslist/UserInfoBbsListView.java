/*
 * Shows a paged, pull-to-refresh list of posts from BbsInterface.requestOtherUserBbs for the user
 * id and mobile given to setUserParam. The constructor inflates the layout and registers the row
 * holder, and header and footer pulls call requestData for the first or next page. The page state
 * in mPageHolder decides the requested page and is updated only by OK responses, which replace or
 * append the adapter data. A host can adjust each newly created holder through
 * BbsItemViewHolderListener, and it can learn after every OK page whether more pages exist and how
 * many rows there are through OnHasNextPageCallback.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.viewholder.BbsItemViewHolder;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class UserInfoBbsListView extends BbsListView
{
    //------------ view ------------
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;

    /** 查看用户信息参数 */
    private String mUserId, mUserMobile;

    /**
     * Shared between requestData and its response callback to track the page number and whether a
     * next page exists.
     */
    private final FPageHolder mPageHolder = new FPageHolder();
    private BbsItemViewHolderListener mHolderListener;

    /**
     * Optional; invoked only after an OK response has been applied.
     */
    private OnHasNextPageCallback mNextCallback;

    /**
     * itemCount is the adapter's count after the page is applied.
     */
    public interface OnHasNextPageCallback
    {
        void onHasNext(boolean haveNext, int itemCount);
    }

    public UserInfoBbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_other_bbs_list);

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_bbs = (FRecyclerView) findViewById(R.id.view_list_bbs);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);


        // The listener is read when each holder is created, so it must be set before the list
        // builds rows; holders created earlier are not revisited.
        mAdapter.registerViewHolder(BbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<BbsItemViewHolder>()
        {
            @Override
            public void onCreated(BbsItemViewHolder holder)
            {
                if (mHolderListener != null)
                    mHolderListener.holder(holder);
                // Runs after the host listener, so any callback the listener sets on the item view
                // is replaced with this view.
                holder.getBbsItemView().setCallback(UserInfoBbsListView.this);
            }
        });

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

        view_list_bbs.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
    }

    public void setBbsItemViewHolderListener(BbsItemViewHolderListener listener)
    {
        mHolderListener = listener;
    }

    public interface BbsItemViewHolderListener
    {
        void holder(BbsItemViewHolder holder);
    }

    /**
     * Exposes the adapter so callers can read or change the list data directly.
     */
    public FSuperRecyclerAdapter getAdapter()
    {
        return mAdapter;
    }

    public FRecyclerView getRecyclerView()
    {
        return view_list_bbs;
    }

    /**
     * Must be called before requestData, otherwise both fields are still null when passed to the
     * request.
     */
    public void setUserParam(String userId, String userMobile)
    {
        this.mUserId = userId;
        this.mUserMobile = userMobile;
    }

    /**
     * 请求列表
     *
     * @param isLoadMore
     */
    public void requestData(final boolean isLoadMore)
    {
        // A load-more with no next page only stops the footer spinner and sends no request.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        // Unlike the top-post list, no progress dialog is shown; only the pull animation marks the
        // request.
        BbsInterface.requestOtherUserBbs(mUserId, mUserMobile, page, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final MyBbsResponseData data = getData();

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

                    // The count is read after setData or addData; for example, 20 existing rows
                    // plus a 10-row page reports 30.
                    if (mNextCallback != null)
                        mNextCallback.onHasNext(mPageHolder.hasNextPage(), mAdapter.getItemCount());
                }
            }

            @Override
            public void onFinish()
            {
                // Runs after success or failure, ending the pull animation and letting the state
                // layout show its empty view for an empty list.
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }

    public void setNextCallback(OnHasNextPageCallback callback)
    {
        this.mNextCallback = callback;
    }

    @Override
    public void onClickHeadImage(String userid)
    {

    }
}
