/*
 * Displays a group's notice and, when opened for a manager, lets it be edited and saved. Callers
 * start it through launch, which puts the group id, the manager flag and the current notice into
 * the intent. initView reads them back and sets up the title bar for edit or read-only mode. A
 * text watcher keeps a character counter in step with the text. Saving sends only the notice to
 * the group-modify request, posts EGroupDetailRefresh on an ok response so listeners can reload,
 * and closes the screen.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.event.EGroupDetailRefresh;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

public class GroupChatNoticeActivity extends BaseActivity
{
    private FTitle view_title;
    private EditText et_content;
    private TextView tv_count;

    /**
     * These keys are shared by launch and initView and must stay the same in both.
     */
    private static final String EXTRA_IS_MANAGER = "extra_is_manager";
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_GROUP_NOTICE = "extra_group_notice";
    private String mNotice;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_edit);
        initView();
    }

    private void initView()
    {
        mNotice = getIntent().getStringExtra(EXTRA_GROUP_NOTICE);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // The default is false, so a missing flag opens the notice read-only.
        final boolean isManager = getIntent().getBooleanExtra(EXTRA_IS_MANAGER, false);

        view_title = (FTitle) findViewById(R.id.view_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);

        // The watcher is registered before setText below, so loading the existing notice also
        // passes through the counter.
        et_content.addTextChangedListener(inputWatcher);

        // This uses the group_name_limit_tips format with 0 and 500. The watcher replaces it with
        // the group_count format on the first text change.
        tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, 500));
        et_content.setText(mNotice);

        if (isManager)
        {
            et_content.setEnabled(true);
            view_title.getItemMiddle().textTop().setText(getString(R.string.group_notice_edit)).item();

            // Resource 0 clears the back icon, which leaves the left item showing only the Cancel
            // text.
            view_title.getItemLeft().imageLeft().setImageResource(0).item();
            view_title.getItemLeft().textTop().setText(getString(R.string.cancel)).item();

            FViewUtil.setMarginRight(view_title.getItemRight(), FResUtil.dp2px(8));
            FViewUtil.setMarginLeft(view_title.getItemLeft(), FResUtil.dp2px(8));

            // The right item becomes a bordered Complete button, and its click saves the text.
            view_title.getItemRight().textBottom().setBackgroundResource(R.drawable.res_layer_transparent_stroke_m_white_corner).setPaddingLeft(FResUtil.dp2px(10)).setPaddingRight(FResUtil.dp2px(10)).setPaddingTop(FResUtil.dp2px(4)).setPaddingBottom(FResUtil.dp2px(4)).setText(getString(R.string.complete)).item().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final String content = et_content.getText().toString();
                    showProgressDialog("");
                    // The notice goes in the second argument and the next two are null.
                    // GroupNameModifyActivity puts the name in the fourth.
                    AppInterface.requestGroupModify(mGroupId, content, null, null, new AppRequestCallback<String>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (getBaseResponse().isOk())
                            {
                                // The refresh event is posted before finish, so the details screen
                                // can reload while this one closes.
                                FEventBus.getDefault().post(new EGroupDetailRefresh());
                                finish();
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            // The dialog is closed here whatever the result. On a response that is
                            // not ok, the screen stays open with the edited text.
                            super.onFinish();
                            dismissProgressDialog();
                        }
                    });
                }
            });
        } else
        {
            // Non-managers get a disabled field, a different title and no Complete action.
            et_content.setEnabled(false);
            view_title.getItemMiddle().textTop().setText(getString(R.string.group_content)).item();
        }
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The text is read from the field instead of s; both hold the same content. For
            // example, "hello" shows 5 and an empty field shows 0.
            final String text = et_content.getText().toString();
            if (TextUtils.isEmpty(text))
                tv_count.setText(String.format(getString(R.string.group_count), 0));
            else
                tv_count.setText(String.format(getString(R.string.group_count), text.length()));
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * Callers pass the current notice so the editor starts filled in.
     */
    public static void launch(Activity activity, String groupId, boolean isManager, String groupNotice)
    {
        final Intent intent = new Intent(activity, GroupChatNoticeActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_IS_MANAGER, isManager);
        intent.putExtra(EXTRA_GROUP_NOTICE, groupNotice);
        activity.startActivity(intent);
    }
}
