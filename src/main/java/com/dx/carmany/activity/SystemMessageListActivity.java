/*
 * Paged list of system messages: a header pull reloads, and a footer pull loads the next page.
 * FPageHolder keeps page state. requestData takes the page to fetch from it, skips load-more once
 * no next page remains, and after an ok reply updates it, then replaces or appends rows. Tapping a
 * row opens SystemMessageDetailActivity with that message's title and content. A refresh also
 * saves the first message through SystemMessageModelDao, and a "no more" footer is attached once
 * rows exist.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.adapter.SystemMessageListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.SystemMessageModelDao;
import com.dx.carmany.model.SystemMessageListModel;
import com.dx.carmany.model.resp_data.SystemMessageListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.views.FRecyclerView;

public class SystemMessageListActivity extends BaseActivity
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;
    private FRecyclerView rv_content;
    private CommonSuffixView view_suffix;
    /**
     * Holds the rows; smartAdapter wraps it to carry the footer and is the adapter actually set on
     * the RecyclerView.
     */
    private SystemMessageListAdapter mAdapter;
    private SmartRecyclerAdapter smartAdapter;

    private final FPageHolder mPageHolder = new FPageHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        view_title = (FTitle) findViewById(R.id.view_title);
        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        // The footer view is built once here and reused for every load.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getString(R.string.no_more_message));

        view_title.getItemMiddle().textTop().setText(getString(R.string.system_message));

        mAdapter = new SystemMessageListAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<SystemMessageListModel>()
        {
            @Override
            public void onItemClick(SystemMessageListModel model, View v)
            {
                // Only the title and content strings are passed on; the detail screen gets no id
                // or model.
                SystemMessageDetailActivity.launch(model.getTitle(), model.getContent(), SystemMessageListActivity.this);
            }
        });

        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        rv_content.setAdapter(smartAdapter);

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
        // The first load goes through the same path as a header pull.
        this.requestData(false);
    }

    private void requestData(final boolean isLoadMore)
    {
        // The page comes from the holder's state as left by its last update; it is unused when the
        // guard below returns.
        final int pageNextIndex = mPageHolder.getPageForRequest(isLoadMore);
        // At the last page a footer pull only stops the refresh animation and sends no request.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            return;
        }

        // A progress dialog shows for every request, refresh or load-more, and is closed in
        // onFinish.
        showProgressDialog("");
        AppInterface.requestSystemMessageList(pageNextIndex, new AppRequestCallback<SystemMessageListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final SystemMessageListResponseData data = getData();

                    // The holder changes only on an ok response, so after a failed load-more the
                    // next pull asks for the same page again.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // Load-more appends to the existing rows; a refresh replaces them all.
                    if (isLoadMore)
                    {
                        mAdapter.getDataHolder().addData(data.getList());
                    } else
                    {
                        mAdapter.getDataHolder().setData(data.getList());
                    }

                    // The newest message (first item of a refresh) is saved; a load-more page holds
                    // older ones, or none. A result that leaves the list empty keeps any footer set
                    // earlier.
                    if(mAdapter.getItemCount() > 0)
                    {
                        if (!isLoadMore)
                            SystemMessageModelDao.insertOrUpdate(data.getList().get(0));
                        smartAdapter.setFooterView(view_suffix);
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Refresh indicator, empty state and progress dialog are reset here for success
                // and failure alike.
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }
}
