/*
 * Shows the signed-in user's friend list with pull-to-refresh and links to the friend-application
 * and group-chat screens. The list first shows cached contacts from ContactsListModelDao.
 * refreshData then fetches the list from the server, replaces the adapter data and the cache,
 * copies each friend's id, name and avatar into any existing single-chat IMConversation, and
 * updates a footer showing the friend count. The same refresh runs on attach, on every
 * EContactsRefresh event and after a friend is deleted. checkUnreadApply shows or hides the red
 * dot on the friend-application entry by comparing the newest server application with the one
 * stored locally.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.activity.FriendApplyActivity;
import com.dx.carmany.activity.GroupChatListActivity;
import com.dx.carmany.adapter.ContactsListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.dao.FriendApplyModelDao;
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.model.FriendApplyModel;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.model.resp_data.FriendApplyResponseData;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

import java.util.List;

public class MainTabContacts extends FControlView implements ContactsListAdapter.ContactsCallback {
    private View view_friend_apply;//好友申请
    private View view_group_chat;//群聊
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView rv_list;
    private FAutoEmptyStateLayout view_state;
    private View view_unread;

    /**
     * The adapter holds the contact rows; smartAdapter wraps it so a footer view can be added or
     * removed without touching the row data.
     */
    private final ContactsListAdapter mAdapter = new ContactsListAdapter();
    private SmartRecyclerAdapter smartAdapter;

    /**
     * Built in code rather than taken from the layout, and used only as the list footer that shows
     * the friend count.
     */
    private CommonSuffixView view_suffix;

    public MainTabContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_contact_list);

        view_friend_apply = findViewById(R.id.view_friend_apply);
        view_group_chat = findViewById(R.id.view_group_chat);
        view_pull_refresh = findViewById(R.id.view_contact_pull_refresh);
        view_state = findViewById(R.id.view_state);
        rv_list = findViewById(R.id.rv_contact_list);
        view_unread = findViewById(R.id.view_unread);
        // Created here but added to the list only after a successful refresh that returns at least
        // one contact.
        view_suffix = new CommonSuffixView(getActivity(), null);

        view_friend_apply.setOnClickListener(this);
        view_group_chat.setOnClickListener(this);

        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        rv_list.setAdapter(smartAdapter);
        mAdapter.setCallback(this);

        // Only pulling from the header refreshes; a footer pull is stopped at once below, because
        // the whole list comes back in one request.
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                refreshData();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView) {
                pullToRefreshView.stopRefreshing();
            }
        });

        // Shows cached contacts straight away so the list is not blank while the network refresh
        // started in onAttachedToWindow is pending.
        setLocalContacts();
    }

    /**
     * 设置本地缓存的联系人
     */
    private void setLocalContacts() {
        final ContactsListResponseData data = ContactsListModelDao.query();
        // A null cache or an empty cached list leaves the adapter untouched. The footer is not set
        // here, so a cached list shows no friend count until a refresh succeeds.
        if (data != null && !FCollectionUtil.isEmpty(data.getList())) {
            mAdapter.getDataHolder().setData(data.getList());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == view_friend_apply) {
            getActivity().startActivity(new Intent(getActivity(), FriendApplyActivity.class));
        } else if (v == view_group_chat) {
            getActivity().startActivity(new Intent(getActivity(), GroupChatListActivity.class));
        }
    }

    /**
     * 刷新联系人列表
     */
    public void refreshData() {
        // Without a stored user nothing is requested, so the pull-to-refresh indicator is not
        // stopped by this method.
        if (UserModelDao.query() == null)
            return;

        AppInterface.requestContactsList(new AppRequestCallback<ContactsListResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    final ContactsListResponseData responseData = getData();
                    final List<ContactsListModel> list = responseData.getList();
                    // Replaces the whole list, then overwrites the cache with the same response so
                    // the next cold start shows this list.
                    mAdapter.getDataHolder().setData(list);
                    ContactsListModelDao.insertOrUpdate(responseData);

                    updateConversationExt(list);

                    // Example: a response with 12 contacts adds the footer and fills the
                    // friend_sum string with 12; an empty list removes the footer.
                    if (mAdapter.getItemCount() > 0) {
                        smartAdapter.setFooterView(view_suffix);
                        view_suffix.setSuffix(String.format(getContext().getString(R.string.friend_sum), mAdapter.getItemCount()));
                    } else {
                        smartAdapter.removeFooterView();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs for both success and failure, so the refresh indicator always stops and the
                // state layout can switch to its empty view when the adapter has no items.
                super.onFinish();
                view_pull_refresh.stopRefreshing();
                view_state.autoEmpty();
            }
        });

        // Issued right after the contacts request without waiting for it, so the two requests run
        // side by side.
        checkUnreadApply();
    }

    private void checkUnreadApply() {
        if (UserModelDao.query() == null)
            return;

        // Only the first application in the response decides the red dot; the 0 argument is passed
        // through unchanged.
        AppInterface.requestFriendApply(0, new AppRequestCallback<FriendApplyResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    final List<FriendApplyModel> list = getData().getList();
                    if (FCollectionUtil.isEmpty(list)) {
                        view_unread.setVisibility(View.GONE);
                        return;
                    }

                    final FriendApplyModel model = list.get(0);
                    // Status 0 shows the dot unless the locally stored application has the same
                    // id. Example: server id "A" and local id "A" hides it; local "B" or no local
                    // record shows it. Any other status, or an empty list, hides it.
                    if (model.getStatus() == 0) {
                        final FriendApplyModel local = FriendApplyModelDao.query();
                        if (local == null) {
                            view_unread.setVisibility(View.VISIBLE);
                        } else {
                            view_unread.setVisibility(model.getId().equals(local.getId()) ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        view_unread.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 更新本地会话扩展信息
     */
    private void updateConversationExt(List<ContactsListModel> list) {
        // Nothing to sync when the server returned no contacts.
        if (list == null || list.isEmpty())
            return;

        for (ContactsListModel item : list) {
            final String phone = item.getFriendUserPhone();
            // Single-chat conversations are keyed by the friend's phone number, the same key
            // onClickMsg passes to SingleChatActivity; contacts without an existing conversation
            // are skipped rather than created.
            final IMConversation conversation = IMManager.getInstance().getConversation(phone, IMConversationType.single);
            if (conversation != null) {
                final String name = item.getName();
                conversation.getExt().setId(item.getFriendUserId());
                conversation.getExt().setName(name);
                conversation.getExt().setAvatar(item.getFriendUserImg());
                // The ext fields are only set on the object above; updateExt is called after all
                // three so they are applied together.
                conversation.updateExt();
            }
        }
    }

    /**
     * 头像点击回调
     */
    @Override
    public void onClickAvatar(ContactsListModel item) {
        ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), item.getFriendUserId());
    }

    /**
     * ITEM点击回调
     */
    @Override
    public void onClickItem(ContactsListModel item) {
        onClickMsg(item);
    }

    /**
     * 删除好友
     */
    @Override
    public void onClickDeleteFriend(final ContactsListModel item) {
        // Deletion waits for the user to confirm in this dialog; cancelling sends no request.
        final AppTextDialog dialog = new AppTextDialog(getActivity());
        dialog.setCallback(new DialogConfirmView.Callback() {
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogConfirmView) {
                super.onClickConfirm(v, dialogConfirmView);
                AppInterface.requestFriendDel(item.getFriendUserId(), new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()) {
                            // Reloads the list from the server instead of removing the row
                            // locally, which also rewrites the cache and re-checks the red dot.
                            refreshData();
                        }
                    }
                });
            }
        });

        dialog.getDialoger().show();
    }

    /**
     * 进入聊天
     */
    @Override
    public void onClickMsg(ContactsListModel item) {
        SingleChatActivity.start(getActivity(), item.getFriendUserPhone(), item.getName(), item.getFriendUserImg());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Re-checks the red dot each time the host activity resumes, for example after returning
        // from the friend-application screen.
        checkUnreadApply();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach triggers a full refresh of the list and the red dot.
        refreshData();
    }


    /**
     * Calls refreshData for every EContactsRefresh event; setLifecycle ties the observer to this
     * view so it is managed with the view's lifecycle.
     */
    FEventObserver<EContactsRefresh> refreshList = new FEventObserver<EContactsRefresh>() {
        @Override
        public void onEvent(EContactsRefresh event) {
            refreshData();
        }
    }.setLifecycle(this);
}
