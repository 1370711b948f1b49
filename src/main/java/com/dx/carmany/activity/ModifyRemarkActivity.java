/*
 * Lets the user set a remark for another user, whose id arrives in the intent extra that launch
 * sets. Submitting sends the id and text to the remark request. On an ok response it posts remark
 * and contacts refresh events so that listening screens reload, then closes.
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
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.event.ERemarkRefresh;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

public class ModifyRemarkActivity extends BaseActivity
{
    /**
     * Read in onCreate; launch is the helper that puts it on the intent.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";

    private FTitle view_title;
    private EditText et_name;
    private View tv_submit;

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_remark);

        view_title = findViewById(R.id.view_title);
        et_name = findViewById(R.id.et_name);
        tv_submit = findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        view_title.getItemMiddle().textTop().setText(getString(R.string.modify_remark));

        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        // A missing or empty id finishes the activity, since the remark request is built on
        // mUserId.
        if (TextUtils.isEmpty(mUserId))
        {
            finish();
        }
    }

    public static void launch(Activity activity, String userId)
    {
        Intent intent = new Intent(activity, ModifyRemarkActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_submit)
        {
            clickSubmit();
        }
    }

    private void clickSubmit()
    {
        final String remark = et_name.getText().toString();
        // An empty remark is refused with the hint text as the toast; text made only of spaces is
        // not empty and passes.
        if (TextUtils.isEmpty(remark))
        {
            FToast.show(getString(R.string.hint_user_remark));
            return;
        }

        showProgressDialog("");
        AppInterface.requestModifyRemark(mUserId, remark, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                dismissProgressDialog();
                // The server message is toasted for every response, ok or not; only an ok response
                // posts events and finishes, otherwise the user can edit and retry.
                FToast.show(getBaseResponse().getMsg());
                if (getBaseResponse().isOk())
                {
                    // Both events are posted before finish so that listeners refresh their remark
                    // and contacts views.
                    FEventBus.getDefault().post(new ERemarkRefresh());
                    FEventBus.getDefault().post(new EContactsRefresh());
                    finish();
                }
            }

            @Override
            public void onError(Exception e)
            {
                // With no onFinish override, the dialog is closed separately on the success path
                // and the error path.
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }
}
