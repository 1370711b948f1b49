/*
 * Settings screen with five entries: message reminders, about-us text, cache clearing, logout and
 * an upgrade check. onClick compares the tapped view with each stored field and routes to a
 * handler. The upgrade check fetches the system config, saves it through SystemConfigModelDao and
 * hands its version to AppUpgradeHelper. The about-us entry reads that same saved config, so it
 * does nothing until some config has been stored. Cache clearing and logout each wait for
 * confirmation in an AppTextDialog.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.AppUpgradeHelper;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.activity.RichTextActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FPackageUtil;

public class SettingActivity extends BaseActivity
{
    private FTitle view_title;
    private TextView tv_clear_cache, tv_login_out, tv_message_remind, tv_about_me, tv_version;
    private LinearLayout ll_upgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        view_title = (FTitle) findViewById(R.id.view_title);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_login_out = (TextView) findViewById(R.id.tv_login_out);
        tv_message_remind = (TextView) findViewById(R.id.tv_message_remind);
        tv_about_me = (TextView) findViewById(R.id.tv_about_me);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_upgrade = (LinearLayout) findViewById(R.id.ll_upgrade);

        view_title.getItemMiddle().textTop().setText(getString(R.string.me_setting));
        tv_about_me.setOnClickListener(this);
        tv_clear_cache.setOnClickListener(this);
        tv_login_out.setOnClickListener(this);
        tv_message_remind.setOnClickListener(this);
        ll_upgrade.setOnClickListener(this);

        // String.valueOf turns a null versionName into the text "null" instead of throwing.
        tv_version.setText(String.valueOf(FPackageUtil.getPackageInfo().versionName));
    }

    @Override
    public void onClick(View v)
    {
        // BaseActivity's own click handling runs first, then the view is matched against each
        // entry.
        super.onClick(v);
        if(v == tv_message_remind)
        {
            onClickMsgRemind();
        }else if(v == tv_about_me)
        {
            onClickAboutUs();
        }else if(v == tv_clear_cache)
        {
            onClickClean();
        }else if(v == tv_login_out)
        {
            onClickLogout();
        }else if(v == ll_upgrade)
        {
            onClickUpgrade();
        }
    }

    private void onClickUpgrade()
    {
        // The progress dialog covers the config request; onFinish below closes it whatever the
        // outcome.
        showProgressDialog("");
        AppInterface.requestSystemConfig(new AppRequestCallback<SystemConfigModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final SystemConfigModel model = getData();

                    // Saving the fresh config here also refreshes what onClickAboutUs later reads
                    // from the DAO.
                    SystemConfigModelDao.insertOrUpdate(model);

                    if (model != null)
                        new AppUpgradeHelper(SettingActivity.this).check(1, model.getVersion());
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
     * Logout runs only after the user confirms in the dialog.
     */
    private void onClickLogout()
    {
        final AppTextDialog dialog = new AppTextDialog(getActivity());
        dialog.setTextContent(getString(R.string.login_out_tip));
        dialog.setCallback(new DialogConfirmView.Callback(){
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialog) {
                super.onClickConfirm(v, dialog);
                showProgressDialog("");
                AppInterface.requestLogout(new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() { }

                    @Override
                    public void onFinish() {
                        // Logout is completed in onFinish, not onSuccess, so local logout and
                        // closing this screen happen even when the server request fails.
                        super.onFinish();
                        dismissProgressDialog();
                        // Local session is cleared before this activity finishes.
                        App.getInstance().logout();
                        SettingActivity.this.finish();
                    }
                });
            }
        });
        // The dialog is fully configured with text and callback before it is shown.
        dialog.getDialoger().show();

    }

    private void onClickClean()
    {
        AppTextDialog dialog = new AppTextDialog(getActivity());
        dialog.setTextContent(getString(R.string.tip_clean));
        dialog.setCallback(new DialogConfirmView.Callback(){
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialog) {
                super.onClickConfirm(v, dialog);
                // The cache is cleared only from the confirm callback; dismissing the dialog
                // leaves it untouched.
                App.getInstance().cleanCache();
            }
        });
        dialog.getDialoger().show();
    }

    private void onClickAboutUs()
    {
        // Uses only the locally saved config with no network request; when none is stored the tap
        // does nothing.
        SystemConfigModel model = SystemConfigModelDao.query();
        if(model != null)
        {
            RichTextActivity.launch(getString(R.string.me_about_us), model.getAboutUs(), this);
        }

    }

    private void onClickMsgRemind()
    {
        // Opens MessageRemindActivity with no extras.
        startActivity(new Intent(this, MessageRemindActivity.class));
    }
}
