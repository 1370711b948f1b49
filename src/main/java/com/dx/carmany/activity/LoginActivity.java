/*
 * Collects a mobile number and password, checks that neither is empty, and sends them to the login
 * request. On an ok response the returned user model and the same credentials go to
 * App.processLogin, and the screen closes. Links below the form open the forgot-password and
 * register screens. A registration-success event fills in the mobile field, but only while that
 * field is still empty.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.event.ERegisterSuccess;
import com.dx.carmany.model.resp_data.LoginResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

public class LoginActivity extends BaseActivity
{
    private FTitle view_title;
    private EditText et_mobile;
    private EditText et_password;
    private TextView tv_forget_password, tv_register, tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        view_title = findViewById(R.id.view_title);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_register = findViewById(R.id.tv_register);
        tv_login = findViewById(R.id.tv_login);

        // The activity itself is the click listener; onClick tells the three views apart by
        // comparing view references.
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        // Paint.setFlags replaces every paint flag, which also clears anti-aliasing, so
        // setAntiAlias turns it back on right after; the register link repeats the same pair.
        tv_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forget_password.getPaint().setAntiAlias(true);
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v)
    {
        // Lets BaseActivity handle the click first, then dispatches on the clicked view.
        super.onClick(v);
        if (v == tv_forget_password)
        {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (v == tv_register)
        {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == tv_login)
        {
            clickLogin();
        }
    }

    private void clickLogin()
    {
        final String mobile = et_mobile.getText().toString();
        // Validation stops at the first empty field, so when both are blank only the mobile toast
        // shows and no request is sent.
        if (TextUtils.isEmpty(mobile))
        {
            FToast.show(getString(R.string.tips_mobile_is_empty));
            return;
        }
        final String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            FToast.show(getString(R.string.tips_password_is_empty));
            return;
        }

        // The dialog is closed in two places: onSuccess closes it before finishing, and onFinish
        // closes it again for every outcome, including a response that is not ok, where the screen
        // stays open.
        showProgressDialog("");
        AppInterface.requestLogin(mobile, password, new AppRequestCallback<LoginResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    UserModel userModel = getData();
                    // mobile and password are the final locals captured at click time, not the
                    // current field text, so edits made while the request is in flight do not
                    // reach processLogin.
                    App.getInstance().processLogin(userModel, mobile, password);

                    dismissProgressDialog();
                    finish();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Registered through setLifecycle(this) rather than an explicit register call.
     */
    private final FEventObserver<ERegisterSuccess> mERegisterSuccessObserver = new FEventObserver<ERegisterSuccess>()
    {
        @Override
        public void onEvent(ERegisterSuccess event)
        {
            final String mobile = et_mobile.getText().toString();
            // A number the user has already typed is kept; event.mobile is written only into an
            // empty field.
            if (TextUtils.isEmpty(mobile))
            {
                et_mobile.setText(event.mobile);
            }
        }
    }.setLifecycle(this);
}
