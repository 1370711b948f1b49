/*
 * Shows a two-column staggered feed of posts that can be pulled from both ends. A header pull
 * reloads page 1 and also tells an optional OnRefreshing listener. A footer pull requests the page
 * after the page number of the last reply. Replies replace or append adapter rows, and a result
 * from the post detail screen removes the row at the position it returns. The first non-null reply
 * handled in the process can open the details screen once, when the type is "1", it is not a
 * load-more and its list is not empty.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dx.carmany.R;
import com.dx.carmany.activity.DetailsActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.dx.carmany.adapter.RecommendSecondAdapter;
import com.dx.carmany.constant.ApkConstant;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.resp_data.MyBbsResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventact.observer.ActivityResultObserver;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

public class MainTabRecommendSecond extends FControlView {
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list;
    private ImageView iv_message;

    private RecommendSecondAdapter mAdapter;
    private MyBbsResponseData mData;

    private String type = "1";

    public MainTabRecommendSecond(Context context, AttributeSet attrs, String type) {
        super(context, attrs);
        this.type = type;
        setContentView(R.layout.view_main_tab_recommend_second);
        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list = (FRecyclerView) findViewById(R.id.view_list);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        // Taps are handled in onClick below, which opens the message screen.
        iv_message.setOnClickListener(this);

        view_list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new RecommendSecondAdapter(type);
        view_list.setAdapter(mAdapter);
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_BOTH);
        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view) {
                // The listener is told before the page-1 reload. MainTabRecommend uses it to retry
                // its category request.
                if (mOnRefreshing != null) {
                    mOnRefreshing.refresh();
                }
                requestHomePage(1, false);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view) {
                // The next page follows the last stored reply. For example, pageNo 3 requests page
                // 4. With no reply yet, the footer pull just stops.
                if (mData != null) {
                    int page = mData.getPageNo() + 1;
                    requestHomePage(page, true);
                } else {
                    view.stopRefreshing();
                }
            }
        });
        // Registered with the host activity at construction and unregistered in
        // onDetachedFromWindow, so results arrive only while this view is attached.
        onActivityResultObserver.register(getActivity());
        requestHomePage(1, false);
    }

    private OnRefreshing mOnRefreshing;

    public void setOnRefreshing(OnRefreshing onRefreshing) {
        mOnRefreshing = onRefreshing;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_message) {
            Intent intent = new Intent(getContext(), MainTabMessageActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onActivityResultObserver.unregister();
    }

    final ActivityResultObserver onActivityResultObserver = new ActivityResultObserver(){
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // The detail request and result carry the position of an item to remove. A missing
            // intent or a position of -1 is ignored.
            if (requestCode == BbsDetailActivity.REQUEST_CODE_DETAIL && resultCode == BbsDetailActivity.RESULT_CODE_DETAIL){
                if (data == null) return;
                int position = data.getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1);
                if (position == -1) return;
                // The returned position is used directly as the adapter row index.
                mAdapter.getDataHolder().removeData(position);
            }
        }
    };

    private void setData(MyBbsResponseData data, boolean isLoadMore) {
        if (data == null) return;
        if (isLoadMore) {
            mAdapter.getDataHolder().addData(data.getList());
        } else {
            mAdapter.getDataHolder().setData(data.getList());
        }
        // Applied after either merge path so the staggered grid redraws with the new rows.
        mAdapter.notifyDataSetChanged();

        // ApkConstant.isFirst is shared and is cleared below after any non-null reply. So only the
        // first reply handled can trigger this launch, and only if it matches type "1", comes from
        // a page-1 load and has at least one row.
        if (ApkConstant.isFirst && type.equals("1") && !isLoadMore){
            if (data.getList()!=null && data.getList().size()>0){
                DetailsActivity.launch(getContext(), "0", type, "0", "", "");
            }
        }
        ApkConstant.isFirst = false;
    }

    private void requestHomePage(int page, final boolean isLoadMore) {
        // Category id "0" and the page number as a string. The callback is tagged with the
        // activity's string form.
        BbsInterface.requestQueryBssHomeNew(type, "0", page + "", new AppRequestCallback<MyBbsResponseData>(getActivity().toString()) {

            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    // Each successful reply overwrites mData, so after a header refresh the next
                    // footer pull continues from page 2.
                    mData = getData();
                    setData(mData, isLoadMore);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the header or footer refresh once the request completes.
                view_pull_refresh.stopRefreshing();
            }
        });
    }

    /**
     * Lets the host react to a header pull on this feed.
     */
    public interface OnRefreshing {
        void refresh();
    }
}
