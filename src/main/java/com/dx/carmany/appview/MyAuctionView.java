/*
 * Shows the signed-in user's auctions as a paged pull-to-refresh list whose content and behaviour
 * depend on a type string. Calling update sets the type and loads the first page; pulling the
 * header reloads page one and pulling the footer appends the next page, with FPageHolder deciding
 * the page number. Row taps open either a bid-detail or an auction-detail screen depending on the
 * item's status. When the type is "2", swiping a row offers delete, which calls the server and
 * then drops the row locally, or modify, which opens the release screen in edit mode. Every
 * request ends by closing the progress dialog, stopping the refresh indicator and updating the
 * empty state.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dx.carmany.R;
import com.dx.carmany.activity.AuctionReleaseActivity;
import com.dx.carmany.adapter.MyAuctionAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.MyAuctionResponse;
import com.dx.carmany.module.bbs.activity.BbsAuctionBidDetailActivity;
import com.dx.carmany.module.bbs.activity.BbsAuctionDetailActivity;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.libcore.view.FControlView;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MyAuctionView extends FControlView
{
    /**
     * Holds the next page number and whether more pages exist; it only advances after a successful
     * response, so a failed load-more can simply be retried.
     */
    private final FPageHolder mPageHolder = new FPageHolder();
    private FPullToRefreshView view_refresh;
    private FAutoEmptyStateLayout view_state;

    /**
     * Sent to the server to choose which list comes back, and also read by the UI: only "2" builds
     * swipe items, and "1" opens bid detail with an extra true argument; it stays "1" until update
     * changes it.
     */
    private String mType = "1";

    public MyAuctionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.base_recycler_pull_refresh_swipe);

        SwipeRecyclerView recyclerView = findViewById(R.id.rv_content);
        view_refresh = findViewById(R.id.view_refresh);
        view_state = findViewById(R.id.view_state);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The creator reads mType each time it runs; for any type other than "2" both menus stay
        // empty, so rows have no swipe actions.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator()
        {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType)
            {
                if (mType.equals("2"))
                {

                    // Delete is added before modify, which gives them menu positions 0 and 1 as
                    // the click listener below expects; both fill the row height with a fixed
                    // width of 170.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackgroundColor(Color.parseColor("#FF3D39"))
                            .setText("删除")
                            .setTextColor(Color.WHITE)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(170);
                    rightMenu.addMenuItem(deleteItem);

                    SwipeMenuItem modifyItem = new SwipeMenuItem(getActivity());
                    modifyItem.setBackgroundColor(Color.parseColor("#999999"))
                            .setText("修改")
                            .setTextColor(Color.WHITE)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(170);
                    rightMenu.addMenuItem(modifyItem);
                }

            }
        });
        //设置菜单点击事件
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener()
        {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position)
            {
                // The menu closes first, so the row slides back whichever action follows.
                menuBridge.closeMenu();

                // position indexes the adapter's current list, and the same index is handed to
                // requestDelete to remove the row once the server confirms.
                MyAuctionResponse.MyAuctionBean bean = mAdapter.getDataHolder().getData().get(position);
                String auctionId = bean.getId();

                // Menu items: 0 delete, 1 modify.
                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0)
                {
                    requestDelete(position, auctionId);
                }
                else if (menuPosition == 1)
                {
                    // The release screen is reused for editing, told so by the "auction" extra set
                    // to "edit" together with the auction id.
                    Intent intent = new Intent(getActivity(), AuctionReleaseActivity.class);
                    intent.putExtra("auction", "edit");
                    intent.putExtra("id", auctionId);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Assigned here, after the swipe listeners above were registered; those listeners only
        // read it when a menu item is clicked, by which time it is set.
        mAdapter = new MyAuctionAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<MyAuctionResponse.MyAuctionBean>()
        {
            @Override
            public void onItemClick(MyAuctionResponse.MyAuctionBean data, View view)
            {
                // For example, status 2 opens bid detail, while status 0 or 1 opens auction
                // detail, which also receives the owner's user id.
                if (isEnableClick(data.getStatus()))
                {
                    if (mType.equals("1"))
                    {
                        // Only type "1" passes the extra true argument; every other type uses the
                        // overload without it.
                        BbsAuctionBidDetailActivity.launch(data.getId(), data.getStatus(), data.getAutoStatus(), true, getActivity());
                    }
                    else
                    {
                        BbsAuctionBidDetailActivity.launch(data.getId(), data.getStatus(), data.getAutoStatus(), getActivity());
                    }
                }
                else
                {
                    BbsAuctionDetailActivity.launch(data.getUserId(),data.getId(), data.getStatus(), data.getAutoStatus(), getActivity());
                }

            }
        });
        recyclerView.setAdapter(mAdapter);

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
        // The constructor sends no request; this dialog is dismissed in onFinish of the first
        // request, which update triggers.
        showProgressDialog("");
    }

    private MyAuctionAdapter mAdapter;

    /**
     * Nothing loads until this is called. Type "1" also switches the adapter to show win status;
     * no branch here switches it back for other types. The list then reloads from the first page.
     */
    public void update(String type)
    {
        mType = type;
        if (type.equals("1"))
            mAdapter.showWinStatus(true);
        requestData(false);
    }

    public void requestData(final boolean isLoadMore)
    {
        // The page is computed before the next-page check; on load-more with no next page, the
        // footer spinner is stopped and no request is sent.
        final int page = mPageHolder.getPageForRequest(isLoadMore);
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            return;
        }

        AppInterface.requestMyAuction(mType, page, new AppRequestCallback<MyAuctionResponse>()
        {
            @Override
            public void onSuccess()
            {
                // A response that is not ok leaves both the page holder and the list untouched;
                // onFinish still resets the UI.
                if (getBaseResponse().isOk())
                {
                    final MyAuctionResponse responseData = getData();
                    // The page holder is updated before the list, so the next load-more asks for
                    // the following page; load-more appends, while refresh replaces the whole
                    // list.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(responseData.getList())
                            .setHasNextPage(responseData.hasNextPage())
                            .update();

                    if (isLoadMore)
                        mAdapter.getDataHolder().addData(responseData.getList());
                    else
                        mAdapter.getDataHolder().setData(responseData.getList());
                }
            }

            @Override
            public void onFinish()
            {
                // Runs after both success and failure, so the dialog, refresh indicator and
                // empty-state layout are reset on every request.
                super.onFinish();
                dismissProgressDialog();
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }


    /**
     * Deletes by id on the server; on an ok response it removes the row at position from the
     * adapter's list and redraws the whole list instead of reloading from the server, with a toast
     * either way.
     */
    public void requestDelete(final int position, String releaseID)
    {
        BbsInterface.requestBbsReleaseDelete(releaseID, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    mAdapter.getDataHolder().getData().remove(position);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.toastShortMessage("删除成功");
                }
                else
                {
                    ToastUtil.toastShortMessage("删除失败");
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
                view_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });
    }

    /**
     * Statuses 0 and 1 return false and every other value returns true; this chooses between the
     * two detail screens.
     */
    private boolean isEnableClick(int status)
    {
        return status != 0 && status != 1;


    }


}
