/*
 * Shows one category's posts as a two-column staggered grid, using its own BbsCategoryListAdapter
 * instead of the base class adapter. setTypeCategoryId stores the type and category and reloads
 * page one. Header and footer pulls reload or page forward through FPageHolder. Responses replace
 * or append grid items, and a "no more" footer is added once no pages remain. A video playback
 * listener can be passed through to the grid adapter.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.text.TextUtils;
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

public class BbsCategoryListViewNew extends BbsListView {
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_bbs;
    private FAutoEmptyStateLayout view_state;
    private CommonSuffixView view_suffix;
    /**
     * All data updates and item counts in this class go through this adapter, not the inherited
     * mAdapter.
     */
    private BbsCategoryListAdapter mListAdapter;
    private SmartRecyclerAdapter smartAdapter;

    private final FPageHolder mPageHolder = new FPageHolder();


    private String mCategoryId;

    private String mType = "1";

    public BbsCategoryListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentView(R.layout.view_my_bbs_list);

        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_bbs = (FRecyclerView) findViewById(R.id.view_list_bbs);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_car));

        // Two columns laid out vertically, with items of uneven height packed into the shorter
        // column.
        view_list_bbs.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        mListAdapter = new BbsCategoryListAdapter();

        smartAdapter = new SmartRecyclerAdapter(mListAdapter);
        view_list_bbs.setAdapter(smartAdapter);

        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                requestData(false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView) {
                requestData(true);
            }
        });

        view_list_bbs.addDividerHorizontal(new FDrawable().size(1).color(getResources().getColor(R.color.res_color_stroke)));
    }

    /**
     * Passes the listener to the grid adapter, which is created in the constructor.
     */
    public void setVideoPlaybackListener(BbsCategoryListAdapter.VideoPlaybackListener listener) {
        if (mListAdapter != null) {
            mListAdapter.setVideoPlaybackListener(listener);
        }
    }

    /**
     * Both values are stored and used by every later request, including load-more requests.
     */
    public void setTypeCategoryId(String type, String mCategoryId) {
        this.mType = type;
        this.mCategoryId = mCategoryId;

        if (!TextUtils.isEmpty(mCategoryId)) showProgressDialog("");
        this.requestData(false);
    }

    public void requestData(final boolean isLoadMore) {

        // Without a category id nothing is requested. setTypeCategoryId shows no dialog in that
        // case, so there is none to dismiss.
        if (TextUtils.isEmpty(mCategoryId)) return;

        // A load-more past the last page only stops the footer spinner.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage()) {
            view_pull_refresh.stopRefreshing();
            return;
        }

        // The page number is sent as a string, for example 3 becomes "3".
        BbsInterface.requestQueryBssHomeNew(mType, mCategoryId, page + "", new AppRequestCallback<MyBbsResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    MyBbsResponseData responseData = getData();

                    // The page holder is updated first, so the footer decision below uses this
                    // response's hasNextPage.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(responseData.getList())
                            .setHasNextPage(responseData.hasNextPage())
                            .update();

                    if (isLoadMore) {
                        mListAdapter.getDataHolder().addData(responseData.getList());
                    } else {
                        mListAdapter.getDataHolder().setData(responseData.getList());
                    }

                    if (mPageHolder.hasNextPage()) {
                        smartAdapter.removeFooterView();
                    } else {
                        // The footer is only added when the grid holds at least one item; an empty
                        // result is left to the state layout.
                        if (mListAdapter.getItemCount() > 0) {
                            smartAdapter.setFooterView(view_suffix);
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }


}
