/*
 * Shows a vehicle's list of violation records as a non-pullable list with an automatic empty
 * state. It reuses a generic pull-to-refresh layout with pulling turned off. setData swaps the
 * adapter's contents and then picks the content or empty state from the resulting item count.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.R;
import com.dx.carmany.adapter.ViolationDetailAdapter;
import com.dx.carmany.model.ViolationDataModel;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

import java.util.List;

public class ViolationDetailView extends FControlView {
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;
    private FRecyclerView rv_content;

    public ViolationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ViolationDetailAdapter mAdapter;

    private void init() {
        setContentView(R.layout.base_recycler_pull_refresh);
        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        // The shared layout wraps the list in a pull-to-refresh container; pulling is disabled
        // because this view has no refresh action.
        view_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);

        mAdapter = new ViolationDetailAdapter();
        rv_content.setAdapter(mAdapter);
    }

    /**
     * The state is chosen from the adapter's item count after the data is set, not from the list
     * argument. An empty list therefore switches the view to the Empty state.
     */
    public void setData(List<ViolationDataModel> dataList) {
        mAdapter.getDataHolder().setData(dataList);

        if (mAdapter.getItemCount() > 0) {
            view_state.setShowType(FStateLayout.ShowType.Content);
        } else {
            view_state.setShowType(FStateLayout.ShowType.Empty);
        }
    }
}
