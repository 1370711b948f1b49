/*
 * Collects a personal certification from four text fields and submits it in one request, with no
 * image step. After the server accepts it, the user record is fetched again and stored locally so
 * CertCenterActivity shows the new status. The screen closes once that fetch ends.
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
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

public class CertPersonalActivity extends BaseActivity
{
    private TextView tv_cert;

    private EditText et_no;
    private EditText et_address;
    private EditText et_business;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_personal);
        ((FTitle) findViewById(R.id.view_title)).getItemMiddle().textTop().setText(getString(R.string.cert_personal));

        tv_cert = (TextView) findViewById(R.id.tv_cert);
        et_no = (EditText) findViewById(R.id.et_no);
        et_address = (EditText) findViewById(R.id.et_address);
        et_business = (EditText) findViewById(R.id.et_business);
        et_name = (EditText) findViewById(R.id.et_name);

        tv_cert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Validation and the request run only for the submit button.
        if (v.getId() == R.id.tv_cert)
        {
            final String name = et_name.getText().toString();
            final String no = et_no.getText().toString();
            final String address = et_address.getText().toString();
            final String business = et_business.getText().toString();

            // Fields are checked in the order name, number, address, business, and the first empty
            // one shows its prompt. Whitespace-only text passes, since TextUtils.isEmpty only
            // tests for null or zero length.
            if (TextUtils.isEmpty(name))
            {
                FToast.show(getString(R.string.input_name));
                return;
            }

            if (TextUtils.isEmpty(no))
            {
                FToast.show(getString(R.string.input_no));
                return;
            }

            if (TextUtils.isEmpty(address))
            {
                FToast.show(getString(R.string.input_address));
                return;
            }

            if (TextUtils.isEmpty(business))
            {
                FToast.show(getString(R.string.input_business));
                return;
            }

            // The dialog is dismissed in onFinish, so it closes whether the request succeeds or
            // fails.
            showProgressDialog("");
            AppInterface.requestCertPersonal(name, no, address, business, new AppRequestCallback<String>()
            {
                @Override
                public void onSuccess()
                {
                    // A reply that is not ok leaves the screen open with the entered values, so
                    // the user can correct them and retry.
                    if (getBaseResponse().isOk())
                    {
                        CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // The refreshed user is stored only on an ok reply. On failure the
                                // local record keeps its old status.
                                if (getBaseResponse().isOk())
                                    UserModelDao.insertOrUpdate(getData());
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                // Because this is called in onFinish, the screen closes even when
                                // the refresh fails.
                                finish();
                            }
                        });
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
    }
}
