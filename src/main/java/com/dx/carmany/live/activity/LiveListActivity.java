/*
 * Shows a paged list of live rooms with pull-to-refresh; tapping a row opens the viewer screen
 * with the room's id and name. The title's add button sends a user with no stored profile to
 * login, shows a tip unless the auth status is 1, and otherwise opens LiveCreateActivity.
 * requestData gets the page index from mPageHolder. It replaces or appends the adapter data,
 * attaches a no-more-rooms footer while the list has items, and switches the state layout between
 * content and empty.
 */
package com.dx.carmany.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.activity.LoginActivity;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.live.adapter.LiveListAdapter;
import com.dx.carmany.live.model.LiveListModel;
import com.dx.carmany.live.model.resp_data.LiveListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class LiveListActivity extends BaseActivity {
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FRecyclerView rv_content;
    private FAutoEmptyStateLayout view_state;
    private CommonSuffixView view_suffix;

    private LiveListAdapter mAdapter;
    private SmartRecyclerAdapter mSmartAdapter;
    /**
     * Tracks the current page and whether more pages exist; requestData asks it for the page index
     * and updates it after each successful response.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        initTitle();
        view_refresh = findViewById(R.id.view_refresh);
        rv_content = findViewById(R.id.rv_content);
        view_state = findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getString(R.string.no_more_live));

        mAdapter = new LiveListAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<LiveListModel>() {
            @Override
            public void onItemClick(LiveListModel data, View v) {
                LiveViewerActivity.start(data.getId(), data.getRoomName(), getActivity());
            }
        });

        // Wraps the list adapter so a footer view can be attached below the rows.
        mSmartAdapter = new SmartRecyclerAdapter(mAdapter);
        rv_content.setAdapter(mSmartAdapter);
        rv_content.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
        view_state.setEmptyStrategy(view_state.getEmptyStrategy());
        view_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view) {
                // A header pull reloads the first page; a footer pull loads the next page.
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view) {
                requestData(true);
            }
        });
        requestData(false);
    }

    private void initTitle() {
        view_title = findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.live_list));
        view_title.getItemRight().imageLeft().setImageResource(R.drawable.ic_add_while)
                .item().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserModel userModel = UserModelDao.query();
                        if (userModel != null) {
                            // Only an auth status equal to 1 opens the create screen; any other
                            // value shows a tip instead.
                            if (userModel.getAuthStatus() != 1) {
                                FToast.show(getString(R.string.live_tip1));
                            } else {
                                startActivity(new Intent(LiveListActivity.this, LiveCreateActivity.class));
                            }
                        } else {
                            startActivity(new Intent(LiveListActivity.this, LoginActivity.class));
                        }
                    }
                });
    }

    public void requestData(final boolean loadMore) {
        // When loading more and no next page exists, the refresh indicator is stopped and no
        // request is sent, so the footer pull does not keep spinning.
        final int pageIndex = mPageHolder.getPageForRequest(loadMore);
        if (loadMore) {
            if (!mPageHolder.hasNextPage()) {
                view_refresh.stopRefreshing();
                return;
            }
        }

        showProgressDialog("");
        AppInterface.requestLiveList(pageIndex, new AppRequestCallback<LiveListResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    LiveListResponseData body = getData();
                    // Records success for this mode, whether the page returned data, and whether
                    // the server reports another page, so the next getPageForRequest and
                    // hasNextPage calls reflect it.
                    mPageHolder.onSuccess(loadMore)
                            .setHasData(body.getList())
                            .setHasNextPage(body.hasNextPage())
                            .update();

                    // Loading more appends the page; a refresh replaces the whole list.
                    if (loadMore) {
                        mAdapter.getDataHolder().addData(body.getList());
                    } else {
                        mAdapter.getDataHolder().setData(body.getList());
                    }

                    // The suffix footer is attached only when at least one row exists, so an empty
                    // list shows just the empty state.
                    int count = mAdapter.getItemCount();
                    if (count > 0) {
                        mSmartAdapter.setFooterView(view_suffix);
                    } else {
                        mSmartAdapter.removeFooterView();
                    }
                }
            }

            // Runs after success or failure. Content or empty is chosen from the adapter count, so
            // a failed refresh still shows the rows already loaded.
            @Override
            public void onFinish() {
                super.onFinish();
                view_refresh.stopRefreshing();
                int count = mAdapter.getItemCount();
                if (count > 0) {
                    view_state.setShowType(FStateLayout.ShowType.Content);
                } else {
                    view_state.setShowType(FStateLayout.ShowType.Empty);
                }
                dismissProgressDialog();
            }
        });
    }
}
