/*
 * First step of group creation. It lists the locally cached contacts, lets the user pick some, and
 * passes the chosen friends' user ids to GroupCreateSetActivity. No network request is made here.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.appview.SelectContactsView;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateActivity extends BaseActivity
{
    private FTitle view_title;
    private SelectContactsView view_content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        initTitle();

        view_content = (SelectContactsView) findViewById(R.id.view_content);

        // This expects a cached contacts response. The add button in GroupChatListActivity opens
        // this screen only when the cache is present and has at least one contact.
        final ContactsListResponseData responseData = ContactsListModelDao.query();
        view_content.bindContacts(responseData.getList());
    }

    private void initTitle()
    {
        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.group_create));

        FViewUtil.setMarginRight(view_title.getItemRight(), FResUtil.dp2px(8));
        view_title.getItemRight().textBottom().setBackgroundResource(R.drawable.res_layer_transparent_stroke_m_white_corner).setPaddingLeft(FResUtil.dp2px(8)).setPaddingRight(FResUtil.dp2px(8)).setPaddingTop(FResUtil.dp2px(2)).setPaddingBottom(FResUtil.dp2px(2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12).setText(getString(R.string.next_step)).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty selection shows a toast and keeps the user on this screen.
                final List<ContactsListModel> list = view_content.getSelectedContacts();
                if (FCollectionUtil.isEmpty(list))
                {
                    FToast.show(getString(R.string.please_choose_friend));
                } else
                {
                    // A CharSequence list is built because launch stores it with
                    // putCharSequenceArrayListExtra.
                    final ArrayList<CharSequence> listId = new ArrayList<>();
                    for (ContactsListModel item : list)
                        listId.add(item.getFriendUserId());
                    // This activity stays on the stack. GroupCreateSetActivity closes it through
                    // FActivityStack once the last member request finishes.
                    GroupCreateSetActivity.launch(listId, GroupCreateActivity.this);
                }
            }
        });
    }
}
