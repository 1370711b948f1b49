/*
 * Lets the user rename the group whose id is in the intent. A non-empty name is sent with the
 * group-modify request. On an ok response, the new name is also written into the local IM
 * conversation's extension data, an EGroupDetailRefresh event is posted, and the screen closes.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.event.EGroupDetailRefresh;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

public class GroupNameModifyActivity extends BaseActivity
{
    /**
     * This public key is the one launch uses to pass the group id.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    private FTitle view_title;
    private EditText et_name;

    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_modify);
        view_title = (FTitle) findViewById(R.id.view_title);

        et_name = (EditText) findViewById(R.id.et_name);

        view_title.getItemMiddle().textTop().setText(getString(R.string.modify_group));
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // finish does not return from onCreate, so the title and click listener are still set up
        // on the closing screen.
        if (TextUtils.isEmpty(mGroupId))
            finish();

        view_title.getItemRight().textBottom().setText(getString(R.string.complete)).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String content = et_name.getText().toString();
                if (TextUtils.isEmpty(content))
                {
                    FToast.show(getString(R.string.hint_group_name));
                } else
                {
                    showProgressDialog("");

                    // The name goes in the fourth argument and the others are null.
                    // GroupChatNoticeActivity uses the second slot for the notice.
                    AppInterface.requestGroupModify(mGroupId, null, null, content, new AppRequestCallback<String>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (getBaseResponse().isOk())
                            {
                                // The local conversation is renamed before the refresh event is
                                // posted.
                                updateGroupName(content);
                                FEventBus.getDefault().post(new EGroupDetailRefresh());
                                finish();
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            // The dialog closes here whatever the result. On a response that is
                            // not ok, the screen stays open.
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    private void updateGroupName(String groupName)
    {
        // The conversation is looked up as a group conversation by the same id, its name is
        // changed in the extension data, and updateExt is called after the change.
        final IMConversation imConversation = IMManager.getInstance().getConversation(mGroupId, IMConversationType.group);
        imConversation.getExt().setName(groupName);
        imConversation.updateExt();
    }

    public static void launch(Activity activity, String groupId)
    {
        final Intent intent = new Intent(activity, GroupNameModifyActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }
}
