/*
 * Runs the first sign-up step. It collects a mobile number, an SMS code and a password, and asks
 * the server to send the code. Once all three fields are filled and the agreement box is ticked,
 * it hands them to RegisterCompleteActivity, which makes the actual register call. A successful
 * code request starts a 60-second countdown that disables the send button; the timer field is
 * shared by startCountDownTimer, its own callbacks and onDestroy. Two text watchers only swap the
 * check icons beside the code and password fields, and the agreement links open rich-text pages
 * from the locally stored system config.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.activity.RichTextActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FCountDownTimer;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private TextView tv_agreement_soft;
    private TextView tv_agreement_register;

    private ImageView iv_check_code;
    private ImageView iv_check_pwd;
    private TextView tv_send_code;
    private View tv_register;

    private CheckBox cb_agree;
    private EditText et_mobile;
    private EditText et_code;
    private EditText et_password;

    private FTitle view_title;

    /**
     * Drives the send-code button label while the button is disabled. It is started only from
     * startCountDownTimer and stopped in onDestroy.
     */
    private final FCountDownTimer mCountDownTimer = new FCountDownTimer()
    {
        @Override
        protected void onTick(long millisUntilFinished)
        {
            // Integer division truncates, so for example 59500 ms left shows "59s".
            long second = millisUntilFinished / 1000;
            tv_send_code.setText(second + "s");
        }

        @Override
        protected void onFinish()
        {
            // Re-enables the button and restores its label so a new code can be requested.
            tv_send_code.setEnabled(true);
            tv_send_code.setText(getString(R.string.send_mobile_code));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        view_title = findViewById(R.id.view_title);

        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_send_code = findViewById(R.id.tv_send_code);
        tv_register = findViewById(R.id.tv_register);
        tv_agreement_soft = findViewById(R.id.tv_agreement_soft);
        tv_agreement_register = findViewById(R.id.tv_agreement_register);
        cb_agree = findViewById(R.id.cb_agree);
        iv_check_code = findViewById(R.id.iv_check_code);
        iv_check_pwd = findViewById(R.id.iv_check_pwd);

        // Each click is routed to onClick, which compares the view against these fields.
        tv_agreement_soft.setOnClickListener(this);
        tv_agreement_register.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);

        view_title.getItemMiddle().textTop().setText(getString(R.string.register));
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the normal icon and any text shows the selected one. This is a
                // visual hint only; clickRegister does its own emptiness checks.
                if (TextUtils.isEmpty(s)){
                    iv_check_code.setImageResource(R.drawable.com_ic_select_normal);
                }else {
                    iv_check_code.setImageResource(R.drawable.com_ic_select_selected);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    iv_check_pwd.setImageResource(R.drawable.com_ic_select_normal);
                }else {
                    iv_check_pwd.setImageResource(R.drawable.com_ic_select_selected);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Each branch compares by reference against the views bound in onCreate.
        if (v == tv_send_code)
            clickSendCode();
        else if (v == tv_register)
            clickRegister();
        else if (v == tv_agreement_soft) {
            //软件协议
            SystemConfigModel configModel = SystemConfigModelDao.query();
            // With no stored system config, the click does nothing.
            if (configModel != null){
                RichTextActivity.launch(getString(R.string.agreement_soft), configModel.getSoftwareAgreement(), this);
            }
        }
        else if (v == tv_agreement_register){
            SystemConfigModel configModel = SystemConfigModelDao.query();
            if (configModel != null){
                RichTextActivity.launch(getString(R.string.agreement_register), configModel.getRegistrationAgreement(), this);
            }
        }
    }

    /**
     * 提交注册
     */
    private void clickRegister()
    {
        // Checks run in the order mobile, code, password, agreement. The first failure shows its
        // toast and returns, so at most one message appears per click.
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
        if (!cb_agree.isChecked()){
            FToast.show(getString(R.string.tips_register));
            return;
        }

        // No network call happens here; the three values travel as intent extras and
        // RegisterCompleteActivity submits them.
        RegisterCompleteActivity.launch(this, mobile, code, password);
    }

    /**
     * 获取验证码
     */
    private void clickSendCode()
    {
        final String mobile = et_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            FToast.show(getString(R.string.tips_mobile_is_empty));
            return;
        }

        // Only emptiness of the number is checked before the request is sent.
        AppInterface.requestRegisterCode(mobile, new AppRequestCallback<String>(getActivity().toString()) {
            @Override
            public void onSuccess() {
                // The countdown starts only when the server reports success, so after a rejected
                // request the button stays enabled for another try.
                if (getBaseResponse().isOk()){
                    startCountDownTimer();
                }
            }
        });
    }

    /**
     * 开启倒计时
     */
    private void startCountDownTimer(){
        // The button stays disabled until onFinish re-enables it, which blocks repeat requests
        // during the 60 seconds.
        tv_send_code.setEnabled(false);
        // Stops any countdown already running, then starts a new 60-second one with one-second
        // ticks.
        mCountDownTimer.stop();
        mCountDownTimer.start(60 * 1000,1000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update this activity's views after it is
        // destroyed.
        mCountDownTimer.stop();
    }
}
