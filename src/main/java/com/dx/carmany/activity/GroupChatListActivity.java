/*
 * Shows the user's group chats in a list that reloads from the server each time the screen
 * resumes, and opens a group's chat when a row is tapped. The title's add button checks the
 * locally cached contacts before it allows group creation. Each ok load replaces the adapter data,
 * hands the same list to the app's group handler, and attaches a footer row once the list has
 * items. The loading dialog opened during setup is closed by the first request's onFinish.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.adapter.GroupChatListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.model.GroupChatListModel;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.model.resp_data.GroupChatListResponseData;
import com.dx.carmany.module.chat.activity.GroupChatActivity;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

public class GroupChatListActivity extends BaseActivity
{
    private FTitle view_title;
    private FPullToRefreshView view_refresh;
    private FRecyclerView rv_content;
    private CommonSuffixView view_suffix;
    private FAutoEmptyStateLayout view_state;

    private SmartRecyclerAdapter smartAdapter;
    private GroupChatListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_recycler);
        initTitle();

        view_refresh = (FPullToRefreshView) findViewById(R.id.view_refresh);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        // The footer is built here but attached only after a load returns at least one item.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getString(R.string.no_more_group));

        mAdapter = new GroupChatListAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<GroupChatListModel>()
        {
            @Override
            public void onItemClick(final GroupChatListModel item, View v)
            {
                GroupChatActivity.start(getActivity(), item.getCode(), item.getGroupName(), item.getHeadImg());
            }
        });
        // Wrapping the adapter is what allows a footer view to be added below the rows.
        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        rv_content.setAdapter(smartAdapter);

        // Pulling to refresh is turned off, so the list is reloaded only through onResume.
        view_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);
    }

    private void initTitle()
    {
        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.my_group_chat));

        //跳转群创建
        view_title.getItemRight().imageLeft().setImageResource(R.drawable.bbs_ic_add_bbs).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If no contacts are cached, the tap does nothing. If the cached list is empty, a
                // toast is shown instead, since the next screen needs at least one friend to pick.
                final ContactsListResponseData responseData = ContactsListModelDao.query();
                if (responseData == null)
                    return;

                if (FCollectionUtil.isEmpty(responseData.getList()))
                    FToast.show(getString(R.string.group_friend_add));
                else
                    startActivity(new Intent(GroupChatListActivity.this, GroupCreateActivity.class));
            }
        });

        // This dialog opens during onCreate and is closed in onFinish of the request that onResume
        // starts.
        showProgressDialog("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, so coming back from creating a group or from a chat reloads
        // the list.
        requestData();
    }

    public void requestData()
    {
        AppInterface.requestGroupChatList(new AppRequestCallback<GroupChatListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final GroupChatListResponseData responseData = getData();
                    // The whole list is replaced, not appended to.
                    mAdapter.getDataHolder().setData(responseData.getList());

                    joinGroup(responseData.getList());

                    if (mAdapter.getItemCount() > 0)
                        smartAdapter.setFooterView(view_suffix);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // This sits outside the isOk check, so the empty state is recomputed and the
                // dialog closed even when the response is not ok.
                view_state.autoEmpty();
                dismissProgressDialog();
            }
        });
    }

    private void joinGroup(List<GroupChatListModel> list)
    {
        // The loaded list goes to the group handler of the shared AppGroupManager instance.
        AppGroupManager.getInstance().getGroupHandler().setListGroup(list);
    }
}
