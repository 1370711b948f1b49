/*
 * Shows system messages as a pull-to-refresh paged list, with a scrolling announcement strip above
 * it. A header pull or updateData reloads the first page, and a footer pull asks for the next page
 * only while the page holder reports one. Each successful reply replaces or appends the adapter's
 * rows, stores the first row of a first page in the message store, and attaches the "no more"
 * suffix footer. The announcement reply fills a marquee, which stops flipping when the host
 * activity stops and starts again when it resumes.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.SystemMessageDetailActivity;
import com.dx.carmany.adapter.SystemMessageListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.SystemMessageModelDao;
import com.dx.carmany.model.SystemMessageListModel;
import com.dx.carmany.model.resp_data.SystemMessageListResponseData;
import com.dx.carmany.module.common.activity.TextActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.holder.page.FPageHolder;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.List;

/**
 * 消息
 */
public class MainTabNotice extends FControlView
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FRecyclerView rv_content;
    private FAutoEmptyStateLayout view_state;
    private CommonSuffixView view_suffix;


    private SystemMessageListAdapter mAdapter;
    private SmartRecyclerAdapter smartAdapter;

    /**
     * Holds the paging state. requestData reads the page number from it before each call, and a
     * successful reply feeds it that reply's list and next-page flag.
     */
    private final FPageHolder mPageHolder = new FPageHolder();
    /**
     * The last successful announcement reply, kept so bindData can read its list.
     */
    private SystemMessageListResponseData mData;

    private LinearLayout ll_marquee;
    private MarqueeView tv_marqueeView;

    public MainTabNotice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.base_title_recycler);

        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getContext().getString(R.string.system_message)).setTextColor(getContext().getResources().getColor(R.color.black));
        view_title.setBackgroundResource(R.color.white);
        view_title.getContainerLeft().setVisibility(View.GONE);

        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);


        ll_marquee =  findViewById(R.id.ll_marquee);
        tv_marqueeView =  findViewById(R.id.tv_marqueeView);

        // Built once and set again as the list footer after each successful load that leaves rows
        // in the adapter.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_message));

        mAdapter = new SystemMessageListAdapter();
        {
            mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<SystemMessageListModel>()
            {
                @Override
                public void onItemClick(SystemMessageListModel model, View v)
                {
                    // Opens the detail screen with the tapped row's own title and content, so no
                    // further request is needed.
                    SystemMessageDetailActivity.launch(model.getTitle(), model.getContent(), getActivity());
                }
            });
        }

        // The RecyclerView gets the wrapper rather than mAdapter, because the suffix footer is
        // attached to the wrapper while the rows stay in mAdapter.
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
    }

    public void updateData()
    {
        // Posts the integer 98 on the shared event bus, then reloads the first page of messages
        // and the announcements.
        FEventBus.getDefault().post(98);
        requestData(false);
        requestAnnouncement();
    }

    private void requestData(final boolean isLoadMore)
    {
        // The page number is taken before the next-page check, so the holder decides from
        // isLoadMore whether this is the first page or the one after the last loaded page.
        int page = mPageHolder.getPageForRequest(isLoadMore);
        // A footer pull with no next page only ends the refresh animation. It sends no request and
        // shows no progress dialog.
        if (isLoadMore && !mPageHolder.hasNextPage())
        {
            view_refresh.stopRefreshing();
            return;
        }

        // This dialog is dismissed in onFinish below, together with the refresh indicator.
        showProgressDialog("");
        AppInterface.requestSystemMessageList(page, new AppRequestCallback<SystemMessageListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    SystemMessageListResponseData data = getData();
                    // The holder records whether this page had rows and whether another page
                    // follows, and update applies both, so the next footer pull knows whether to
                    // request again.
                    mPageHolder.onSuccess(isLoadMore)
                            .setHasData(data.getList())
                            .setHasNextPage(data.hasNextPage())
                            .update();

                    // A footer pull appends to the rows already shown. A header pull or updateData
                    // replaces them all.
                    if (isLoadMore)
                    {
                        mAdapter.getDataHolder().addData(data.getList());
                    } else
                    {
                        mAdapter.getDataHolder().setData(data.getList());
                    }

                    // Counted after the merge, so a load-more reply with an empty list still keeps
                    // the footer when earlier rows exist.
                    if (mAdapter.getItemCount() > 0)
                    {
                        // The newest message is the first one of the first page; a load-more page
                        // (maybe empty) holds older ones.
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
                view_refresh.stopRefreshing();
                // Runs once the request completes, so the refresh indicator, empty state and
                // progress dialog are reset after the reply has been handled.
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }


    private void requestAnnouncement()
    {
        AppInterface.requestAnnouncement(new AppRequestCallback<SystemMessageListResponseData>(getActivity().toString())
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // Stored before binding so bindData works from the field rather than from the
                    // callback.
                    mData = getData();
                    bindData();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }

    private void bindData()
    {
        // Nothing is bound before the first successful announcement reply.
        if (mData == null)
            return;

        List<SystemMessageListModel> listAnnouncement = mData.getList();
        // A null or empty announcement list hides the whole strip instead of starting an empty
        // marquee.
        if (FCollectionUtil.isEmpty(listAnnouncement))
        {
            ll_marquee.setVisibility(GONE);
            return;
        }

        ll_marquee.setVisibility(VISIBLE);

        // The models are handed to the marquee directly, so a click position indexes the same
        // list.
        tv_marqueeView.startWithList(listAnnouncement);
        tv_marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // The position comes from the marquee's own items, which were built from
                // listAnnouncement, so index 0 is the first announcement in the reply.
                SystemMessageListModel mesage = listAnnouncement.get(position);
                TextActivity.launch(mesage.getTitle(), mesage.getContent(), getActivity());
            }
        });
    }

    @Override
    public void onActivityStopped(final Activity activity)
    {
        super.onActivityStopped(activity);
        // Flipping stops with the activity and restarts on resume, as the next override does.
        tv_marqueeView.stopFlipping();
    }

    @Override
    public void onActivityResumed(final Activity activity)
    {
        super.onActivityResumed(activity);
        tv_marqueeView.startFlipping();
    }
}
