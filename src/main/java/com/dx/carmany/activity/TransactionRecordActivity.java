/*
 * Shows transaction records in pages: a header pull reloads from the start, and a footer pull
 * loads the next page. FPageHolder keeps page state. requestData takes the page to fetch from it,
 * and when no next page remains it shows a toast and stops. After an ok reply it updates the
 * holder and replaces or appends rows in RecordAdapter. A footer view is attached when rows exist
 * and removed when the list is empty. No progress dialog is used; only the pull indicator and the
 * empty-state layout react.
 */
package com.dx.carmany.activity;

import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.adapter.RecordAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.RecordResponse;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

public class TransactionRecordActivity extends BaseActivity
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;
    private FRecyclerView rv_content;
    /**
     * Footer built once and reused; it is attached through smartAdapter, which wraps mAdapter for
     * the RecyclerView.
     */
    private CommonSuffixView view_suffix;

    private RecordAdapter mAdapter;
    private SmartRecyclerAdapter smartAdapter;

    private final FPageHolder mPageHolder = new FPageHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);

        view_title = (FTitle) findViewById(R.id.view_title);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);
        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getString(R.string.no_record));

        view_title.getItemMiddle().textTop().setText(getString(R.string.transaction_records));

        mAdapter = new RecordAdapter();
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

        // The first load takes the refresh path, the same as a header pull.
        requestData(false);
    }

    private void requestData(final boolean isLoadMore)
    {
        final int pageNextIndex = mPageHolder.getPageForRequest(isLoadMore);
        // At the last page a footer pull sends no request; it stops the indicator and toasts the
        // no-record text.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            FToast.show(getString(R.string.no_record));
            return;
        }
        AppInterface.requestTransactionRecord(pageNextIndex, new AppRequestCallback<RecordResponse>()
        {
            @Override
            public void onSuccess()
            {
                if(getBaseResponse().isOk())
                {
                    final RecordResponse data = getData();
                    // The holder is updated only on an ok response, so a failed page is requested
                    // again on the next pull.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();
                    // Load-more appends rows; a refresh replaces the whole list.
                    if(isLoadMore)
                    {
                        mAdapter.getDataHolder().addData(data.getList());
                    }else
                    {
                        mAdapter.getDataHolder().setData(data.getList());
                    }

                    // Unlike the system message list, an empty result also removes the footer, so
                    // an empty list is shown without it.
                    if(mAdapter.getItemCount() > 0)
                    {
                        smartAdapter.setFooterView(view_suffix);
                    }else
                    {
                        smartAdapter.removeFooterView();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs for success and failure alike, stopping the pull indicator and letting the
                // state layout recheck for emptiness.
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }
}
