/*
 * Lets the user pick friends to add to an existing group. The launching intent supplies the group
 * id and the ids of current members. The contact list comes from the local cache, or from the
 * server when nothing is cached, and is filtered so that current members are not offered.
 * Completing sends one add request per selected contact and counts down mPendingAddCount as each
 * one finishes. The last one to finish posts EGroupDetailRefresh and closes the screen.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.appview.SelectContactsView;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.event.EGroupDetailRefresh;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;
import java.util.List;

public class GroupAddMemberActivity extends BaseActivity
{
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_LIST_USER_ID = "extra_list_user_id";

    private String mGroupId;
    /**
     * Ids of users already in the group. When this is null or empty, no contact is filtered out.
     */
    private ArrayList<String> mListUserId;
    /**
     * Number of add requests still waiting for their finish callback. It is set from the selection
     * size before any request is sent.
     */
    private int mPendingAddCount;

    private FTitle view_title;
    private SelectContactsView view_content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        initTitle();

        view_content = (SelectContactsView) findViewById(R.id.view_content);

        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // Without a group id nothing can be added, so the screen closes before any contacts are
        // loaded.
        if (TextUtils.isEmpty(mGroupId))
        {
            FToast.show("Not found groupId.");
            finish();
        } else
        {
            mListUserId = getIntent().getStringArrayListExtra(EXTRA_LIST_USER_ID);

            final ContactsListResponseData data = ContactsListModelDao.query();
            // With no cache, an empty list is bound first so the view has data. refreshData then
            // asks the server and binds the result later through updateData.
            if (data == null)
            {
                view_content.bindContacts(new ArrayList<ContactsListModel>());
                refreshData();
            } else
            {
                updateData(data);
            }
        }
    }

    /**
     * Binds the contacts, minus anyone whose friend user id is in mListUserId. For example, with
     * contacts A, B and C where B is already a member, listUserId becomes [A, C] after removeAll,
     * and listRemain holds the A and C models in their original order.
     */
    private void updateData(ContactsListResponseData data)
    {
        final List<ContactsListModel> list = data.getList();

        if (FCollectionUtil.isEmpty(mListUserId))
        {
            view_content.bindContacts(list);
        } else
        {
            final List<String> listUserId = new ArrayList<>();
            for (ContactsListModel item : list)
            {
                listUserId.add(item.getFriendUserId());
            }

            // removeAll drops every occurrence of each member id, so only the ids of non-members
            // remain.
            listUserId.removeAll(mListUserId);

            final List<ContactsListModel> listRemain = new ArrayList<>();
            for (ContactsListModel item : list)
            {
                for (String userId : listUserId)
                {
                    if (userId.equals(item.getFriendUserId()))
                    {
                        listRemain.add(item);
                    }
                }
            }

            view_content.bindContacts(listRemain);
        }
    }

    private void initTitle()
    {
        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.group_add_member));

        FViewUtil.setMarginRight(view_title.getItemRight(), FResUtil.dp2px(8));
        view_title.getItemRight().textBottom()
                .setBackgroundResource(R.drawable.res_layer_transparent_stroke_m_white_corner)
                .setPaddingLeft(FResUtil.dp2px(8))
                .setPaddingRight(FResUtil.dp2px(8))
                .setPaddingTop(FResUtil.dp2px(2))
                .setPaddingBottom(FResUtil.dp2px(2))
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12)
                .setText(getString(R.string.complete))
                .item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final List<ContactsListModel> listSelected = view_content.getSelectedContacts();

                if (FCollectionUtil.isEmpty(listSelected))
                {
                    FToast.show(getString(R.string.please_choose_friend));
                } else
                {
                    showProgressDialog("");

                    // One add request is sent per selected contact, all at once. The screen
                    // finishes once every request has completed.
                    final int size = listSelected.size();
                    // Set before any request is sent so the count covers all of them. With three
                    // contacts selected it goes 3, 2, 1, 0 as the callbacks finish, and only the
                    // third finish closes the screen.
                    mPendingAddCount = size;
                    for (int i = 0; i < size; i++)
                    {
                        AppInterface.requestGroupAddMember(mGroupId, listSelected.get(i).getFriendUserId(), new GroupAddMemberCallback());
                    }
                }
            }
        });
    }

    /**
     * 添加成员回调
     */
    private class GroupAddMemberCallback extends AppRequestCallback<String>
    {
        @Override
        public void onSuccess()
        {

        }

        /**
         * Runs on success and on failure alike. The callback that completes last posts the
         * refresh event that reloads the group detail screen, then closes this screen.
         */
        @Override
        public void onFinish()
        {
            super.onFinish();
            mPendingAddCount--;
            if (mPendingAddCount <= 0)
            {
                FEventBus.getDefault().post(new EGroupDetailRefresh());
                finish();
                dismissProgressDialog();
            }
        }
    }

    /**
     * Opens this screen for a group, passing the ids of current members so they are left out of
     * the choices.
     */
    public static void launch(String groupId, ArrayList<CharSequence> listUserId, Activity activity)
    {
        Intent intent = new Intent(activity, GroupAddMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putCharSequenceArrayListExtra(EXTRA_LIST_USER_ID, listUserId);
        activity.startActivity(intent);
    }

    /**
     * 刷新数据
     */
    public void refreshData()
    {
        // Without a stored user no request is made, and the empty list bound in onCreate stays
        // shown.
        final UserModel userModel = UserModelDao.query();
        if (userModel == null)
            return;

        AppInterface.requestContactsList(new AppRequestCallback<ContactsListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final ContactsListResponseData data = getData();
                    // The response is cached before binding, so the next opening reads it through
                    // ContactsListModelDao instead of asking the server.
                    ContactsListModelDao.insertOrUpdate(data);
                    updateData(data);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }
}
