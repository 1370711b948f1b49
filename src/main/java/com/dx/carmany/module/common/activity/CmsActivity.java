/*
 * Shows a title passed in by the caller and content fetched from the server by an id. launch
 * stores both values as extras. onCreate sets the title at once, shows the progress dialog and
 * asks CommonInterface for the content. The content is written to the text view only when the
 * response is ok.
 */
package com.dx.carmany.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dx.carmany.module.common.R;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.model.CmsModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.title.FTitle;

/**
 * CMS内容（竞拍必读）：按cmsId向服务器取内容
 */
public class CmsActivity extends BaseActivity
{
    private static final String EXTRA_CMS_ID = "extra_cms_id";
    private static final String EXTRA_TITLE = "extra_title";

    private TextView tv_content;

    public static void launch(String cmsId, String title, Activity activity)
    {
        final Intent intent = new Intent(activity, CmsActivity.class);
        intent.putExtra(EXTRA_CMS_ID, cmsId);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_cms);
        final FTitle view_title = findViewById(R.id.view_title);
        tv_content = findViewById(R.id.tv_content);
        view_title.getItemMiddle().textTop().setText(getIntent().getStringExtra(EXTRA_TITLE));

        // An empty message, so only the spinner shows while the request runs.
        showProgressDialog("");
        CommonInterface.requestBbsCms(getIntent().getStringExtra(EXTRA_CMS_ID), new AppRequestCallback<CmsModel>()
        {
            @Override
            public void onSuccess()
            {
                // A response that is not ok leaves the text view as the layout set it.
                if (getBaseResponse().isOk())
                {
                    tv_content.setText(getData().getContent());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Closing the dialog here rather than in onSuccess means closing it does not
                // depend on the response being ok.
                dismissProgressDialog();
            }
        });
    }
}
