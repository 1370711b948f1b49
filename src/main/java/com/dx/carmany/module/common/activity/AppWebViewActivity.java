/*
 * Shows one web page in a WebView, and the title bar follows the page's title. launch passes the
 * address as an extra. onCreate reads it back, closes the screen at once when it is missing or
 * empty, and otherwise sets up the WebView and loads it. Back steps through the WebView's history
 * before leaving, and the WebView is destroyed along with the screen.
 */
package com.dx.carmany.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dx.carmany.module.common.R;
import com.sd.lib.title.FTitle;

/**
 * 网页：打开链接，标题取网页标题
 */
public class AppWebViewActivity extends BaseActivity
{
    public static final String EXTRA_URL = "extra_url";

    private FTitle view_title;
    private WebView view_web;

    public static void launch(Activity activity, String url)
    {
        final Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_web_view);
        view_title = findViewById(R.id.view_title);
        view_web = findViewById(R.id.view_web);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        // finish() followed by return skips all WebView setup, so nothing loads in a screen that
        // is already closing.
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }

        view_web.getSettings().setJavaScriptEnabled(true);
        view_web.getSettings().setDomStorageEnabled(true);
        // Links open in this screen, not in a browser.
        view_web.setWebViewClient(new WebViewClient());
        view_web.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Called each time the page reports a title, so moving to another page inside the
                // view updates the title bar too.
                view_title.getItemMiddle().textTop().setText(title);
            }
        });
        view_web.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        if (view_web.canGoBack())
        {
            view_web.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Destroyed before super.onDestroy so the WebView's resources are released together with
        // this screen.
        view_web.destroy();
        super.onDestroy();
    }
}
