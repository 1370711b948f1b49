/*
 * Shows the user's friend applications in a paged pull-to-refresh list and lets them accept or
 * reject each one. requestData is the only loader: the first load, a header pull and every
 * successful accept or reject reload page one, while a footer pull appends the next page.
 * mPageHolder carries the paging position between these calls. Accepting also posts
 * EContactsRefresh so contact screens reload. After every load the state layout switches between
 * the list and the empty view.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.adapter.FriendApplyAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.FriendApplyModelDao;
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.model.FriendApplyModel;
import com.dx.carmany.model.resp_data.FriendApplyResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

/**
 * 好友申请：同意或拒绝
 */
public class FriendApplyActivity extends BaseActivity implements FriendApplyAdapter.Callback
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;
    private FRecyclerView rv_content;

    /**
     * Two kinds of callback reach this activity: the accept and reject buttons through
     * setCallback(this), and row taps through the click callback.
     */
    private FriendApplyAdapter mAdapter;
    /**
     * Created once with the activity, so the paging position lasts across requests; requestData
     * reads it before each request and reports back to it after an ok response.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        view_title = findViewById(R.id.view_title);
        view_refresh = findViewById(R.id.view_refresh);
        view_state = findViewById(R.id.view_state);
        rv_content = findViewById(R.id.rv_content);

        view_title.getItemMiddle().textTop().setText(getString(R.string.friend_apply));

        mAdapter = new FriendApplyAdapter();
        mAdapter.setCallback(this);
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<FriendApplyModel>()
        {
            @Override
            public void onItemClick(FriendApplyModel model, View v)
            {
                // A tap opens the applicant's profile by user id, while accept and reject send the
                // application's own id.
                ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), model.getUserId());
            }
        });
        rv_content.setAdapter(mAdapter);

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
        // The first load is a refresh: page one, replacing whatever the adapter holds.
        requestData(false);
    }

    private void requestData(final boolean isLoadMore)
    {
        // The page is read before the has-next check. A footer pull with no next page sends no
        // request but still stops the refresh spinner, which would otherwise keep spinning.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            return;
        }

        AppInterface.requestFriendApply(page, new AppRequestCallback<FriendApplyResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final FriendApplyResponseData data = getData();
                    // The list and the server's hasNextPage flag go back to the page holder, which
                    // decides the page for the next footer pull and whether it is sent at all.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // Load-more appends after the rows already shown; a refresh replaces them all.
                    if (isLoadMore)
                    {
                        mAdapter.getDataHolder().addData(data.getList());
                    } else
                    {
                        // Only a refresh stores item 0, the newest application. An empty list
                        // stores nothing and leaves the earlier record in place.
                        mAdapter.getDataHolder().setData(data.getList());
                        // 最新的申请已看过，联系人页不再显示未读
                        if (!FCollectionUtil.isEmpty(data.getList()))
                            FriendApplyModelDao.insertOrUpdate(data.getList().get(0));
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // onFinish runs after success and failure alike, so the spinner always stops and
                // autoEmpty re-checks the adapter even when the request failed.
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }

    @Override
    public void onClickAccept(FriendApplyModel model)
    {
        // The progress dialog blocks further taps while the request runs; onFinish dismisses it
        // whatever the result.
        showProgressDialog("");
        AppInterface.requestFriendApplyAccept(model.getId(), new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // Only accepting changes the contacts, so only this path posts the refresh
                    // event.
                    FEventBus.getDefault().post(new EContactsRefresh());
                    // Rather than removing the row locally, the list is reloaded from page one and
                    // the handled application drops out.
                    requestData(false);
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

    @Override
    public void onClickReject(FriendApplyModel model)
    {
        showProgressDialog("");
        AppInterface.requestFriendApplyReject(model.getId(), new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // Reject reloads the list like accept but posts no contacts event.
                    requestData(false);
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
