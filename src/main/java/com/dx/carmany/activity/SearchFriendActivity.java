/*
 * Searches for friends in two ways that share one input field. Typing filters the contact list
 * cached locally, loaded once in onCreate, into the adapter and switches the state layout between
 * Empty and Content. Pressing the editor action instead treats the text as a number, looks the
 * user up on the server and opens UserInfoActivity when the request succeeds. Adapter callbacks
 * open a profile or a chat, or show a confirm dialog that deletes the friend and then reloads the
 * contact list into both memory and the local cache.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.adapter.ContactsListAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找好友
 */
public class SearchFriendActivity extends BaseActivity implements ContactsListAdapter.ContactsCallback {

    private FRecyclerView rv_contacts;
    private EditText et_content;
    private FAutoEmptyStateLayout view_state;
    private TextView tv_cancel;

    /**
     * Null when no cached list exists. The text watcher checks for empty before searchLocalFriend
     * iterates over it.
     */
    private List<ContactsListModel> listContact;
    /**
     * Created with the activity, so it exists before onCreate attaches the callback and the
     * RecyclerView.
     */
    private final ContactsListAdapter mAdapter = new ContactsListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        initStatusBar(false);
        et_content = findViewById(R.id.et_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        view_state = findViewById(R.id.view_state);
        rv_contacts = findViewById(R.id.rv_contacts);

        //获取本地好友列表
        ContactsListResponseData localData = ContactsListModelDao.query();
        if (localData != null) {
            listContact = localData.getList();
        }
        mAdapter.setCallback(this);
        rv_contacts.setAdapter(mAdapter);

        tv_cancel.setOnClickListener(this);
        et_content.setSingleLine();
        et_content.addTextChangedListener(searchTextWatcher);
        // Starts in the Empty state because nothing has been searched yet.
        view_state.setShowType(FStateLayout.ShowType.Empty);

        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any editor action, and hides the keyboard even when the field is empty.
                FKeyboardUtil.hide(et_content);
                String s = et_content.getText().toString();
                if (!TextUtils.isEmpty(s)){
                    String phone = "";
                    // If no user is stored, phone stays empty and the self-search check below is
                    // skipped.
                    if (UserModelDao.query() != null){
                        phone = UserModelDao.query().getMobile();
                    }
                    // Searching for one's own number shows a tip and never reaches the server.
                    if (!TextUtils.isEmpty(phone) && s.equals(phone)){
                        FToast.show(getString(R.string.search_tip));
                        return  false;
                    }
                    // Only all-digit text is sent. For example, "138a" shows the no-result toast
                    // without a request.
                    if (!isNumeric(s)){
                        FToast.show("查无结果");
                        return  false;
                    }
                    showProgressDialog("");
                    // Looks up the user by the typed number.
                    CommonInterface.requestUserInfoOther(null, s, new AppRequestCallback<UserModel>() {
                        @Override
                        public void onSuccess() {
                            if (getBaseResponse().isOk()){
                                // A non-OK response opens nothing, and the progress dialog still
                                // closes in onFinish.
                                UserInfoActivity.launchByData(getData(), SearchFriendActivity.this);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissProgressDialog();
                        }
                    });
                }
                // Returning false reports the action as not consumed, so the platform's default
                // handling for it still runs.
                return  false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_cancel){
            FKeyboardUtil.hide(et_content);
            finish();
        }
    }

    //搜索本地好友
    private List<ContactsListModel> searchLocalFriend(String keyword){
        // The else-if chain checks name, then remark, then phone, and stops at the first field
        // containing the keyword, so each contact is added at most once. Matching is a
        // case-sensitive substring test. For example, keyword "138" matches any contact whose
        // phone contains 138, even if the name does not.
        List<ContactsListModel> list = new ArrayList<>();
        for (ContactsListModel model : listContact){
            if (model.getFriendUserName().contains(keyword)){
                list.add(model);
            }else if (model.getRemark().contains(keyword)){
                list.add(model);
            }else if (model.getFriendUserPhone().contains(keyword)){
                list.add(model);
            }
        }
        return list;
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // With no cached contacts, the adapter is left as it is and only the state layout
            // switches to Empty.
            if (FCollectionUtil.isEmpty(listContact)){
                //本地好友为空
                view_state.setShowType(FStateLayout.ShowType.Empty);
                return;
            }
            // Reads the field's current text, which already includes this change.
            String keyword = et_content.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                view_state.setShowType(FStateLayout.ShowType.Empty);
                mAdapter.getDataHolder().setData(null);
            } else {
                List<ContactsListModel> friendList = searchLocalFriend(keyword);
                mAdapter.getDataHolder().setData(friendList);
                // Reads the count after setData, so it reflects the newly filtered list.
                if (mAdapter.getItemCount() > 0) {
                    view_state.setShowType(FStateLayout.ShowType.Content);
                } else {
                    view_state.setShowType(FStateLayout.ShowType.Empty);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClickAvatar(ContactsListModel item) {
        ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), item.getFriendUserId());
    }

    @Override
    public void onClickItem(ContactsListModel item) {
        // Tapping a row behaves like the message action and opens a chat.
        onClickMsg(item);
    }

    @Override
    public void onClickDeleteFriend(final ContactsListModel item) {
        AppTextDialog appTextDialog = new AppTextDialog(getActivity());
        appTextDialog.setCallback(new DialogConfirmView.Callback(){
            @Override
            public void onClickConfirm(View dialogView, DialogConfirmView dialogConfirmView) {
                super.onClickConfirm(dialogView, dialogConfirmView);
                // Deletion is sent only from the dialog's confirm callback, so cancelling sends
                // nothing.
                AppInterface.requestFriendDel(item.getFriendUserId(), new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()){
                            // After a successful delete, the full contact list is fetched again
                            // and replaces both listContact and the stored copy. The adapter's
                            // shown results stay as they are until the text changes again.
                            AppInterface.requestContactsList(new AppRequestCallback<ContactsListResponseData>() {
                                @Override
                                public void onSuccess() {
                                    if (getBaseResponse().isOk()){
                                        ContactsListResponseData data = getData();
                                        listContact = data.getList();
                                        ContactsListModelDao.insertOrUpdate(data);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        appTextDialog.getDialoger().show();
    }

    @Override
    public void onClickMsg(ContactsListModel item) {
        // The chat is opened with the friend's phone number, while the avatar path opens the
        // profile by user id.
        SingleChatActivity.start(getActivity(), item.getFriendUserPhone(), item.getName(), item.getFriendUserImg());
    }

    private boolean isNumeric(String str){
        // Walks from the last character to the first and returns false at the first non-digit.
        // Character.isDigit also accepts Unicode digits beyond 0-9. An empty string returns true,
        // but the caller invokes this only for non-empty text.
        for(int i=str.length();--i>=0;){
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
}
