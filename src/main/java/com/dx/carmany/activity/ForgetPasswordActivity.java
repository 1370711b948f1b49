/*
 * Resets a forgotten password in two steps on one screen. The first step requests an SMS code for
 * the mobile number and starts a 60-second countdown on the send button. The second step checks
 * that mobile, code and new password are filled and sends them together. The countdown timer is
 * shared state between the send reply, which starts it, and onDestroy, which stops it.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FCountDownTimer;

/**
 * 忘记密码：手机号、短信验证码（类型2）、新密码
 */
public class ForgetPasswordActivity extends BaseActivity
{
    private FTitle view_title;
    private EditText et_mobile;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_send_code;
    private View tv_submit;

    /**
     * Drives the send button during its wait. Each tick shows whole seconds left, and finishing
     * turns the button back into a usable send action.
     */
    private final FCountDownTimer mCountDownTimer = new FCountDownTimer()
    {
        @Override
        protected void onTick(long millisUntilFinished)
        {
            // Integer division drops the fraction, so 59,500 ms left shows as "59s".
            long second = millisUntilFinished / 1000;
            tv_send_code.setText(second + "s");
        }

        @Override
        protected void onFinish()
        {
            tv_send_code.setEnabled(true);
            tv_send_code.setText(getString(R.string.send_mobile_code));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        view_title = findViewById(R.id.view_title);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_send_code = findViewById(R.id.tv_send_code);
        tv_submit = findViewById(R.id.tv_submit);

        view_title.getItemMiddle().textTop().setText(getString(R.string.forget_password));
        tv_send_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_send_code)
        {
            clickSendCode();
        } else if (v == tv_submit)
        {
            clickSubmit();
        }
    }

    /**
     * 获取验证码
     */
    private void clickSendCode()
    {
        final String mobile = et_mobile.getText().toString();
        // Only emptiness is checked here. The format of the number is left to the server.
        if (TextUtils.isEmpty(mobile))
        {
            FToast.show(getString(R.string.tips_mobile_is_empty));
            return;
        }

        AppInterface.requestForgetPwdCode(mobile, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // The button is disabled only after the server accepts the send, so a failed
                    // request can be retried at once.
                    tv_send_code.setEnabled(false);
                    // 60 seconds in total with a tick every 1000 ms. onFinish re-enables the
                    // button at the end.
                    mCountDownTimer.start(60 * 1000, 1000);
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    private void clickSubmit()
    {
        // The fields are checked in order: mobile, code, then password. The first empty one shows
        // its toast and stops the submit without a request.
        final String mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            FToast.show(getString(R.string.tips_mobile_is_empty));
            return;
        }

        final String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code))
        {
            FToast.show(getString(R.string.tips_mobile_code_is_empty));
            return;
        }

        final String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            FToast.show(getString(R.string.tips_password_is_empty));
            return;
        }

        // The dialog covers the request and is dismissed in onFinish whether the reset succeeds or
        // fails.
        showProgressDialog("");
        AppInterface.requestForgetPassword(mobile, code, password, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    FToast.show(getString(R.string.reset_password_success));
                    // Closes only on an OK reply. On failure the user stays on the form with their
                    // input kept.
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

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping the timer keeps ticks from updating the send button after the screen is gone.
        mCountDownTimer.stop();
    }
}
