/*
 * Shows the certification hub. On every resume it reads the locally stored user record and uses
 * its certification type and review status to set the status labels, their colours and whether the
 * personal and enterprise cards can be tapped. Tapping an enabled card opens the matching form
 * screen. Those screens store a refreshed user record before closing, so the next onResume here
 * shows the new status.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.title.FTitle;

public class CertCenterActivity extends BaseActivity
{
    /**
     * The cards act as the entry buttons, and bindData enables or disables both of them together.
     */
    private CardView cv_personal;
    private CardView cv_enterprise;

    /**
     * These are the status labels. Once a certification type is set, only the label matching that
     * type stays visible.
     */
    private TextView tv_personal;
    private TextView tv_enterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_center);
        ((FTitle) findViewById(R.id.view_title)).getItemMiddle().textTop().setText(getString(R.string.certification_center));

        cv_personal = (CardView) findViewById(R.id.cv_personal);
        cv_enterprise = (CardView) findViewById(R.id.cv_enterprise);

        tv_personal = (TextView) findViewById(R.id.tv_personal);
        tv_enterprise = (TextView) findViewById(R.id.tv_enterprise);

        cv_personal.setOnClickListener(this);
        cv_enterprise.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinding here rather than in onCreate picks up the status the form screens store just
        // before they finish.
        bindData();
    }

    private void bindData()
    {
        // With no stored user the method does nothing, so the labels and cards keep whatever the
        // layout defines.
        final UserModel userModel = UserModelDao.query();
        if (userModel != null)
        {
            final int authType = userModel.getType();// 0:未填写，1:个人，2:企业
            // Type 0 means nothing has been submitted yet. Both labels show in default grey with
            // their layout text, and both cards stay tappable.
            if (authType == 0)
            {
                tv_personal.setVisibility(View.VISIBLE);
                tv_personal.setTextColor(getTextColorDefault());
                tv_enterprise.setVisibility(View.VISIBLE);
                tv_enterprise.setTextColor(getTextColorDefault());

                cv_personal.setEnabled(true);
                cv_enterprise.setEnabled(true);
            } else
            {
                // 通过认证状态 0：待审核1：通过2：拒绝
                final int authStatus = userModel.getAuthStatus();
                // The same flag goes to both cards. Once one kind of certification is pending or
                // passed, the user cannot start the other kind either.
                final boolean enable = isEnableAuth(authStatus);
                final int textColor = getTextColor(authStatus);
                final String authText = getAuthStatusText(authStatus);

                cv_personal.setEnabled(enable);
                cv_enterprise.setEnabled(enable);

                // A type other than 1 or 2 leaves both labels untouched, although the cards still
                // get the enabled flag set above.
                if (authType == 1)
                {
                    tv_personal.setText(authText);
                    tv_personal.setVisibility(View.VISIBLE);
                    tv_personal.setTextColor(textColor);
                    tv_enterprise.setVisibility(View.GONE);
                } else if (authType == 2)
                {
                    tv_enterprise.setText(authText);
                    tv_personal.setVisibility(View.GONE);
                    tv_enterprise.setVisibility(View.VISIBLE);
                    tv_enterprise.setTextColor(textColor);
                }
            }
        }
    }

    /**
     * Passed (1) maps to green and refused (2) to red. Pending and any unknown status fall back to
     * the default grey.
     */
    private int getTextColor(int authStatus)
    {
        if (authStatus == 1)
        {
            return getResources().getColor(R.color.green);
        } else if (authStatus == 2)
        {
            return getResources().getColor(R.color.red);
        } else
        {
            return getTextColorDefault();
        }
    }

    private int getTextColorDefault()
    {
        return getResources().getColor(R.color.res_color_text_gray_s);
    }

    /**
     * Any status outside 0 to 2 gets the prompt to certify now.
     */
    private String getAuthStatusText(int authStatus)
    {
        // 通过认证状态 0：待审核1：通过2：拒绝
        if (authStatus == 0)
        {
            return getString(R.string.cert_wait);
        } else if (authStatus == 1)
        {
            return getString(R.string.cert_pass);
        } else if (authStatus == 2)
        {
            return getString(R.string.cert_refuse);
        } else
        {
            return getString(R.string.immediate_authentication);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Disabled views do not dispatch clicks, so these branches run only while bindData left
        // the card enabled.
        if (v.getId() == R.id.cv_personal)
        {
            startActivity(new Intent(this, CertPersonalActivity.class));
        } else if (v.getId() == R.id.cv_enterprise)
        {
            startActivity(new Intent(this, CertEnterpriseActivity.class));
        }
    }

    /**
     * Only a refused or unknown status returns true. For example, status 2 gives true so a
     * rejected user can resubmit, while 0 and 1 give false and lock both cards.
     */
    private boolean isEnableAuth(int authStatus)
    {
        // 通过认证状态 0：待审核1：通过2：拒绝
        return authStatus != 0 && authStatus != 1;
    }
}
