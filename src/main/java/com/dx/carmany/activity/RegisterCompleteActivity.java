/*
 * Runs the second sign-up step. It receives the mobile, code and password as intent extras from
 * launch, asks for a user name, then registers and immediately logs in with the same mobile and
 * password. One progress dialog, opened in clickRegister, stays up across both requests. On login
 * success the result goes to App.processLogin and the register and login screens are closed. If
 * the login is rejected or fails, handleRegisterError closes only the register screen and posts
 * ERegisterSuccess carrying the mobile instead.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.event.ERegisterSuccess;
import com.dx.carmany.model.resp_data.LoginResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.title.FTitle;
import com.sd.libcore.utils.FActivityStack;

public class RegisterCompleteActivity extends BaseActivity {

    /**
     * 手机号
     */
    public static final String EXTRA_USER_MOBILE = "extra_user_mobile";
    /**
     * 验证码
     */
    public static final String EXTRA_USER_CODE = "extra_user_code";
    /**
     * 密码
     */
    public static final String EXTRA_USER_PASSWORD = "extra_user_password";

    private String mobile;
    private String code;
    private String password;

    private FTitle view_title;
    private EditText et_name;
    private View tv_register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);

        view_title = findViewById(R.id.view_title);
        et_name = findViewById(R.id.et_name);
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        view_title.getItemMiddle().textTop().setText(getString(R.string.set_user_name));
        mobile = getIntent().getStringExtra(EXTRA_USER_MOBILE);
        code = getIntent().getStringExtra(EXTRA_USER_CODE);
        password = getIntent().getStringExtra(EXTRA_USER_PASSWORD);

        // If any extra is missing, the screen is closed at once instead of asking for a name.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)){
            finish();
        }
    }

    /**
     * The only code here that fills the three extras; RegisterActivity calls it after its own
     * emptiness checks.
     */
    public static void launch(Activity activity, String mobile, String code, String password){
        Intent intent = new Intent(activity, RegisterCompleteActivity.class);
        intent.putExtra(EXTRA_USER_MOBILE, mobile);
        intent.putExtra(EXTRA_USER_CODE, code);
        intent.putExtra(EXTRA_USER_PASSWORD, password);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_register){
            clickRegister();
        }
    }
    
    //注册
    private void clickRegister(){
        // On register success the dialog is not dismissed here; it stays up until the login
        // callback's onFinish.
        showProgressDialog("");
        // The user name is sent exactly as typed, and nothing is checked locally first.
        AppInterface.requestRegister(et_name.getText().toString(), mobile, code, password, new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()){
                    login();
                }else{
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                dismissProgressDialog();
            }
        });
    }
    
    //登录
    private void login(){
        AppInterface.requestLogin(mobile, password, new AppRequestCallback<LoginResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()){
                    UserModel userModel = getData();
                    // Passes the returned user, together with the mobile and password used, to the
                    // app-wide login handling before any screens are closed.
                    App.getInstance().processLogin(userModel, mobile, password);
                    dismissProgressDialog();
                    // Closes both earlier screens of the sign-up flow, then this one.
                    FActivityStack.getInstance().finishActivity(RegisterActivity.class);
                    FActivityStack.getInstance().finishActivity(LoginActivity.class);
                    finish();
                }else{
                    // A rejected login after a successful register runs the same fallback as a
                    // network error.
                    handleRegisterError();
                }
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
                handleRegisterError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 注册后自动登录失败的处理
     */
    private void handleRegisterError(){
        // The account was registered but no login completed, so LoginActivity is left open and the
        // event carries the mobile to its listeners.
        FActivityStack.getInstance().finishActivity(RegisterActivity.class);
        FEventBus.getDefault().post(new ERegisterSuccess(mobile));
        dismissProgressDialog();
        finish();
    }
}
