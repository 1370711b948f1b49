/*
 * Launch task that opens the stored URL in the app's web view activity. It passes the URL under
 * the "extra_url" intent key and skips the launch when no activity is available.
 */
package com.dx.carmany.launch_task;

import android.app.Activity;
import android.content.Intent;

import com.dx.carmany.module.common.activity.AppWebViewActivity;

/**
 * 打开链接
 */
public class WebViewActivityTask extends MainActivityLaunchTask {

    private final String mUrl;

    public WebViewActivityTask(String url) {
        mUrl = url;
    }

    @Override
    protected void execute() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("extra_url", mUrl);
        activity.startActivity(intent);
    }
}
