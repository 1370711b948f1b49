/*
 * Final step of group creation. It takes the user ids picked on the previous screen, asks for a
 * group name and a type, creates the group, then adds each picked user as a member. The type comes
 * from a single-selection manager over two rows, and a callback maps the selected row to "1" or
 * "2". The live row is hidden, so chat is the choice actually offered. After the create response,
 * one add request per user is sent, and the callback built for the last user closes this screen
 * and the selection screen. The progress dialog stays up across the whole chain.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.GroupCreateModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.ImageViewProperties;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;

import java.util.ArrayList;

public class GroupCreateSetActivity extends BaseActivity
{
    private FTitle view_title;

    private EditText et_name;
    private TextView tv_chat;
    private TextView tv_live;
    private ImageView iv_chat;
    private ImageView iv_live;
    private LinearLayout ll_chat;
    private LinearLayout ll_live;

    private TextView tv_create;

    private ArrayList<String> listUserId;
    private FSelectViewManager<LinearLayout> mSelectManager = new FSelectViewManager<>();
    private String mType;

    /**
     * Both option labels share this config, which uses gray_s text when unselected and gray_l when
     * selected.
     */
    final PropertiesConfig<TextViewProperties> configTvName = new PropertiesConfig<TextViewProperties>()
    {
        @Override
        public void config(TextViewProperties normal, TextViewProperties selected)
        {
            normal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_text_gray_s));
            selected.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.res_color_text_gray_l));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create_set);
        view_title = (FTitle) findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.group_set));

        et_name = (EditText) findViewById(R.id.et_name);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);

        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_live = (TextView) findViewById(R.id.tv_live);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        iv_live = (ImageView) findViewById(R.id.iv_live);

        tv_create = (TextView) findViewById(R.id.tv_create);
        // The activity itself is the listener, and onClick below sends create taps to
        // onCreateGroup.
        tv_create.setOnClickListener(this);

        // The list was written by launch as CharSequence values and is read back here as Strings.
        listUserId = getIntent().getStringArrayListExtra(EXTRA_LIST_USER_ID);
        // A missing or empty id list ends the screen before the selection manager is set up, so
        // mType is never assigned.
        if (FCollectionUtil.isEmpty(listUserId))
        {
            FToast.show("Not found listUserId.");
            finish();
        } else
        {
            initSelectManager();
            // The live row is hidden but stays registered with the selection manager at index 1.
            ll_live.setVisibility(View.GONE);
        }
    }

    public static final String EXTRA_LIST_USER_ID = "extra_list_user_id";

    public static void launch(ArrayList<CharSequence> listUserId, Activity activity)
    {
        final Intent intent = new Intent(activity, GroupCreateSetActivity.class);
        intent.putCharSequenceArrayListExtra(EXTRA_LIST_USER_ID, listUserId);
        activity.startActivity(intent);
    }

    private void initSelectManager()
    {
        // Each label and icon starts unselected, and the selection manager then marks the chosen
        // row.
        FViewSelection.ofTextView(tv_chat).setConfig(configTvName).setSelected(false);
        FViewSelection.ofImageView(iv_chat).setConfig(new PropertiesConfig<ImageViewProperties>()
        {
            @Override
            public void config(ImageViewProperties normal, ImageViewProperties selected)
            {
                normal.setImageResource(R.drawable.com_ic_select_normal);
                selected.setImageResource(R.drawable.com_ic_select_selected);
            }
        }).setSelected(false);

        FViewSelection.ofTextView(tv_live).setConfig(configTvName).setSelected(false);
        FViewSelection.ofImageView(iv_live).setConfig(new PropertiesConfig<ImageViewProperties>()
        {
            @Override
            public void config(ImageViewProperties normal, ImageViewProperties selected)
            {
                normal.setImageResource(R.drawable.com_ic_select_normal);
                selected.setImageResource(R.drawable.com_ic_select_selected);
            }
        }).setSelected(false);


        // Item order sets the indexes: 0 is chat and 1 is live.
        mSelectManager.setItems(ll_chat, ll_live);
        // In this mode exactly one row stays selected, so mType always holds a value once a row is
        // chosen.
        mSelectManager.setMode(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED);
        mSelectManager.addCallback(new SelectManager.Callback<LinearLayout>()
        {
            @Override
            public void onSelectedChanged(boolean selected, LinearLayout item)
            {
                // Only selection events update mType, and deselection of the other row is ignored.
                if (selected)
                {
                    if (item == ll_chat)
                        mType = "1";
                    else if (item == ll_live)
                        mType = "2";
                }
            }
        });
        // The callback is added before this call, so selecting index 0 sets mType to "1" before
        // any tap.
        mSelectManager.setSelected(0, true);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_create)
        {
            onCreateGroup();
        }
    }

    private void onCreateGroup()
    {
        final String content = et_name.getText().toString();
        // An empty name shows a hint toast and sends no request.
        if (TextUtils.isEmpty(content))
        {
            FToast.show(getString(R.string.hint_group_name));
            return;
        }

        showProgressDialog("");
        // The name and type are sent, and the third argument is null.
        AppInterface.requestGroupChatCreate(content, mType, null, new AppRequestCallback<GroupCreateModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final GroupCreateModel groupCreateModel = getData();

                    // The flag depends only on position. For example, with 3 ids, i = 0 and 1 get
                    // false and i = 2 gets true. All requests are sent one after another without
                    // waiting for replies.
                    final int count = listUserId.size();
                    for (int i = 0; i < count; i++)
                    {
                        final boolean isLastRequest = (i == (count - 1));
                        AppInterface.requestGroupAddMember(groupCreateModel.getId(), listUserId.get(i), new GroupAddMemberCallback(isLastRequest));
                    }
                } else
                {
                    // When the create response is not ok, the dialog closes and the user stays
                    // here to try again.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception error)
            {
                super.onError(error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * One instance is made per member request, and only the instance flagged as last ends the
     * flow.
     */
    private class GroupAddMemberCallback extends AppRequestCallback<String>
    {
        private boolean isFinishRequest;

        private GroupAddMemberCallback(boolean isFinishRequest)
        {
            this.isFinishRequest = isFinishRequest;
        }

        @Override
        public void onError(Exception error)
        {
            // A failed add closes the dialog.
            super.onError(error);
            dismissProgressDialog();
        }

        @Override
        public void onFinish()
        {
            super.onFinish();

            // Only the last request's callback closes GroupCreateActivity through the activity
            // stack, then this screen and the dialog.
            if (isFinishRequest)
            {
                FActivityStack.getInstance().finishActivity(GroupCreateActivity.class);
                finish();
                dismissProgressDialog();
            }
        }

        /**
         * Individual results are not checked, so a member request that completes but is not ok
         * still counts toward finishing.
         */
        @Override
        public void onSuccess()
        {

        }
    }
}
