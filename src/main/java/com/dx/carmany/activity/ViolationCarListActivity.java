/*
 * Lists the user's saved violation-query cars in a paged, pull-to-refresh list, and reloads the
 * first page on every resume. Tapping a car opens its detail screen through the query path.
 * Deleting asks for confirmation, then calls the server and removes the row locally when the
 * server answers ok. Paging state lives in mPageHolder, which only a successful response advances.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.adapter.ViolationCarAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.ViolationCarModel;
import com.dx.carmany.model.resp_data.ViolationCarListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FActivityStack;

public class ViolationCarListActivity extends BaseActivity
{
    private FTitle view_title;
    private FAutoEmptyStateLayout view_state;
    private FPullToRefreshView view_refresh;
    private FRecyclerView rv_content;
    private SmartRecyclerAdapter smartAdapter;
    private ViolationCarAdapter mAdapter;
    /**
     * Tracks the current page and whether another page exists; only successful responses update
     * it.
     */
    private final FPageHolder mPageHolder = new FPageHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        view_title = findViewById(R.id.view_title);
        view_state = findViewById(R.id.view_state);
        view_refresh = findViewById(R.id.view_refresh);
        rv_content = findViewById(R.id.rv_content);

        view_title.getItemMiddle().textTop().setText(getString(R.string.violation_query));
        // 右侧添加新增车辆按钮
        view_title.getItemRight().imageLeft().setImageResource(R.drawable.ic_add_while).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ViolationCarListActivity.this, ViolationCarAddActivity.class));
            }
        });

        mAdapter = new ViolationCarAdapter();
        mAdapter.setCallback(new ViolationCarAdapter.Callback()
        {
            @Override
            public void onClickItem(ViolationCarModel model)
            {
                ViolationCarDetailActivity.launch(getActivity(), model);
            }

            @Override
            public void onClickDeleteItem(final ViolationCarModel model)
            {
                // The topmost activity on the stack serves as the dialog context.
                AppTextDialog dialog = new AppTextDialog(FActivityStack.getInstance().getLastActivity());
                dialog.setTextContent("是否确定删除？");
                dialog.setCallback(new DialogConfirmView.Callback()
                {
                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialogView)
                    {
                        super.onClickConfirm(v, dialogView);
                        showProgressDialog("");
                        // The deletion is keyed by the model's order number; the row is removed
                        // locally only on an ok response, and the list is not reloaded.
                        AppInterface.requestViolationCarDelete(
                                model.getOrderNo(),
                                new AppRequestCallback<String>()
                                {
                                    @Override
                                    public void onSuccess()
                                    {
                                        if (getBaseResponse().isOk())
                                        {
                                            mAdapter.getDataHolder().removeData(model);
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
                });
                dialog.getDialoger().show();

            }
        });
        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        rv_content.setAdapter(smartAdapter);
        // Pulling from the header reloads the first page, and pulling from the footer loads the
        // next page.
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
    }

    /**
     * 开启活动
     *
     * @param activity
     */
    public static void launch(Activity activity)
    {
        activity.startActivity(new Intent(activity, ViolationCarListActivity.class));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads from the first page and
        // replaces the list.
        requestData(false);
    }


    /**
     * @param isLoadMore {@code true} 如果是请求更多列表数据
     */
    private void requestData(final boolean isLoadMore)
    {
        final int requestPage = mPageHolder.getPageForRequest(isLoadMore);
        // When there are no more pages, the footer indicator stops at once and no request is sent.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            return;
        }
        AppInterface.requestViolationCarList(
                requestPage,
                new AppRequestCallback<ViolationCarListResponseData>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                        {
                            ViolationCarListResponseData data = getData();
                            // Paging state is updated from the returned list and its next-page
                            // flag before the adapter changes.
                            mPageHolder.onSuccess(isLoadMore)
                                    .setHasData(data.getList())
                                    .setHasNextPage(data.hasNextPage())
                                    .update();
                            // Loading more appends the page, while a refresh replaces the whole
                            // list.
                            if (isLoadMore)
                            {
                                mAdapter.getDataHolder().addData(data.getList());
                            } else
                            {
                                mAdapter.getDataHolder().setData(data.getList());
                            }
                            mAdapter.getItemCount();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        view_refresh.stopRefreshing();
                        // onFinish runs on success or failure, so the indicator always stops, and
                        // autoEmpty lets the state layout show its empty view when nothing is
                        // listed.
                        view_state.autoEmpty();
                    }
                }
        );
    }
}
