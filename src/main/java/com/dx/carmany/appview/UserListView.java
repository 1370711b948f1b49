/*
 * Shows another user's posts as a two-column pull-to-refresh grid. setUserParam stores the user id
 * and mobile, hands them to the adapter and loads the first page. Header pulls reload page one and
 * footer pulls append the next page, with FPageHolder deciding the page number and whether more
 * pages exist. Every request ends by stopping the refresh indicator and updating the empty state.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dx.carmany.R;
import com.dx.carmany.adapter.UserListAdapter;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

public class UserListView extends FControlView
{
    /**
     * Only advances after an ok response, so a failed load-more asks for the same page again.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;

    private UserListAdapter mAdapter;
    /**
     * Both values go with every request and are also handed to the adapter.
     */
    private String mUserId;
    private String mUserMobile;


    public UserListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_other_bbs_list);
        view_pull_refresh = findViewById(R.id.view_pull_refresh);
        view_list_bbs = findViewById(R.id.view_list_bbs);
        view_state = findViewById(R.id.view_state);


        // A vertical grid of two columns.
        view_list_bbs.setGridLayoutManager(LinearLayoutManager.VERTICAL, 2);
        mAdapter = new UserListAdapter();
        view_list_bbs.setAdapter(mAdapter);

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


    }

    /**
     * Nothing is requested until this is called; it then starts again from the first page.
     */
    public void setUserParam(String userId, String mobile)
    {
        mUserId = userId;
        mUserMobile = mobile;
        mAdapter.setParameter(mUserId, mUserMobile);
        requestData(false);
    }

    public FRecyclerView getRecyclerView()
    {
        return view_list_bbs;
    }

    public UserListAdapter getAdapter()
    {
        return mAdapter;
    }

    public void requestData(final boolean isLoadMore)
    {
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        // On load-more with no next page, the footer spinner is stopped and no request is sent.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_pull_refresh.stopRefreshing();
            return;
        }

        BbsInterface.requestOtherUserBbsNew(mUserId, mUserMobile, page, new AppRequestCallback<MyBbsResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final MyBbsResponseData responseData = getData();
                    // The page holder is updated before the list, so the next load-more asks for
                    // the following page.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(responseData.getList())
                            .setHasNextPage(responseData.hasNextPage())
                            .update();

                    if (isLoadMore)
                        mAdapter.getDataHolder().addData(responseData.getList());
                    else
                        mAdapter.getDataHolder().setData(responseData.getList());
                    // The adapter is redrawn explicitly after the append or replace.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish()
            {
                // Runs after both success and failure, so the spinner always stops and the empty
                // state reflects the current list.
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }
}
