/*
 * Shows the user's blacklist as one unpaged list and lets each entry be taken off it. requestData
 * loads the whole list on open and on every header pull, and replaces the adapter's data. A
 * relieve tap sends the toggle request. Only a successful reply drops that row and posts
 * EContactsRefresh, so contact lists elsewhere can reload.
 */
package com.dx.carmany.activity;

import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.adapter.BlackListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.model.BlackListModel;
import com.dx.carmany.model.resp_data.BlackListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.views.FRecyclerView;

/**
 * 黑名单：移出黑名单
 */
public class BlackListActivity extends BaseActivity implements BlackListAdapter.Callback
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;
    private FRecyclerView rv_content;

    private BlackListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        view_title = findViewById(R.id.view_title);
        view_refresh = findViewById(R.id.view_refresh);
        view_state = findViewById(R.id.view_state);
        rv_content = findViewById(R.id.rv_content);

        view_title.getItemMiddle().textTop().setText(getString(R.string.black_list));

        mAdapter = new BlackListAdapter();
        mAdapter.setCallback(this);
        rv_content.setAdapter(mAdapter);

        // 黑名单不分页
        view_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        // Pull-to-refresh always reloads the full list through requestData.
        view_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestData();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
                // Nothing is paged, so any footer refresh is ended at once to keep the view from
                // spinning.
                view_refresh.stopRefreshing();
            }
        });
        requestData();
    }

    private void requestData()
    {
        AppInterface.requestBlackList(new AppRequestCallback<BlackListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                // A failed reply leaves the current rows in place.
                if (getBaseResponse().isOk())
                {
                    mAdapter.getDataHolder().setData(getData().getList());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }

    @Override
    public void onClickAvatar(BlackListModel model)
    {
        // The avatar opens the profile of the blocked user, not the current user.
        ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), model.getFriendUserId());
    }

    @Override
    public void onClickRelieve(final BlackListModel model)
    {
        // The progress dialog stays up from the request until onFinish, so the user sees the
        // remove is in progress.
        showProgressDialog("");
        // The toggle request is sent for a user who is on the blacklist, so a successful reply
        // takes them off it. The model is kept final so that exact row can be removed when the
        // reply arrives.
        AppInterface.requestBlackToggle(model.getFriendUserId(), new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    mAdapter.getDataHolder().removeData(model);
                    // Removing the last row has to switch the screen to its empty state without a
                    // reload.
                    view_state.autoEmpty();
                    // Lets screens showing contacts reload, since the unblocked user may appear
                    // there again.
                    FEventBus.getDefault().post(new EContactsRefresh());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
