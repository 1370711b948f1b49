/*
 * Lets the signed-in user look up another user by a phone number typed into a single numeric
 * field. Releasing Enter hides the keyboard, ignores an empty entry, and shows a tip instead of
 * searching when the entry equals the user's own stored mobile number. Otherwise it asks
 * CommonInterface for that user's info behind a progress dialog and opens UserInfoActivity with
 * the returned data when the response is ok. The cancel text hides the keyboard and closes the
 * screen.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.context.FToast;

public class SearchUserActivity extends BaseActivity
{
    private EditText et_content;
    private TextView tv_cancel;

    /**
     * Mobile number of the locally stored current user, read once in onCreate and compared with
     * every search so the user cannot search for themselves.
     */
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_search);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        mMobile = UserModelDao.query().getMobile();

        // The activity itself is the listener; onClick below tells the cancel view apart.
        tv_cancel.setOnClickListener(this);

        et_content.setSingleLine();
        et_content.setHint("通过手机号搜索");
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_content.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Acts only on the key-up of Enter, so one press sends one request rather than one
                // for down and one for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    FKeyboardUtil.hide(et_content);

                    final String content = et_content.getText().toString();
                    if (!TextUtils.isEmpty(content))
                    {
                        // Exact string match only: the same number typed in another form is not
                        // caught here and goes to the server.
                        if (content.equals(mMobile))
                        {
                            FToast.show(getString(R.string.search_tip));
                            // Every branch returns false, so the key event is never consumed here.
                            return false;
                        }

                        showProgressDialog("");
                        CommonInterface.requestUserInfoOther(null, content, new AppRequestCallback<UserModel>()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // The profile opens only when the base response reports success;
                                // otherwise the user just sees the dialog close.
                                if (getBaseResponse().isOk())
                                    UserInfoActivity.launchByData(getData(), SearchUserActivity.this);
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                // Dismissed here rather than in onSuccess, so the dialog also
                                // closes when the response is not ok.
                                dismissProgressDialog();
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The keyboard is hidden before finishing so it does not stay up over the previous screen.
        if (v == tv_cancel)
        {
            FKeyboardUtil.hide(et_content);
            finish();
        }
    }
}
