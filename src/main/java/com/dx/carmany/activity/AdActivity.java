/*
 * Runs the launch ad screen. launch swaps the calling screen for this one. onCreate shows the
 * image and starts a one-second countdown on the main handler. The countdown, the skip text and a
 * tap on a linked image all end in openMain. openMain cancels the countdown and opens the main
 * page only once, so whichever ends the ad first wins and later triggers do nothing.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.AppWebViewActivity;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.utils.FHandlerManager;

/**
 * 启动广告：显示广告图几秒后进入主页；点击广告图进入主页并打开广告链接，点击跳过直接进入主页。
 */
public class AdActivity extends BaseActivity
{
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_IMG = "extra_img";
    private static final int SHOW_SECONDS = 3;

    private ImageView iv_ad;
    private TextView tv_skip;

    private String mUrl;
    private int mLeftSeconds = SHOW_SECONDS;

    /**
     * Shows the ad in place of the calling screen, which finishes.
     */
    public static void launch(String name, String url, String img, Activity activity)
    {
        final Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IMG, img);
        activity.startActivity(intent);
        // Finishing the caller means Back from the ad or the main page never returns to it.
        activity.finish();
    }

    /**
     * Each tick runs one second after the last. With SHOW_SECONDS 3, the screen shows 3, then the
     * ticks show 2 and 1, and the third tick reaches 0 and opens the main page about three seconds
     * in. The runnable reposts itself only while time is left.
     */
    private final Runnable mCountDownRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mLeftSeconds--;
            if (mLeftSeconds <= 0)
            {
                openMain();
            } else
            {
                updateSkip();
                FHandlerManager.getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        iv_ad = findViewById(R.id.iv_ad);
        tv_skip = findViewById(R.id.tv_skip);

        mUrl = getIntent().getStringExtra(EXTRA_URL);
        iv_ad.setContentDescription(getIntent().getStringExtra(EXTRA_NAME));
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMG)).into(iv_ad);
        iv_ad.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        updateSkip();
        // The first decrement must come a second after 3 has been shown, not at once.
        FHandlerManager.getMainHandler().postDelayed(mCountDownRunnable, 1000);
    }

    private void updateSkip()
    {
        tv_skip.setText(getString(R.string.ad_skip, mLeftSeconds));
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_skip)
        {
            openMain();
        } else if (v == iv_ad)
        {
            // An ad without a link just waits for its time.
            if (!TextUtils.isEmpty(mUrl))
            {
                openMain();
                // The main page opens first so the web page stacks above it, and Back from the
                // link lands on the main page. Launching from this activity still works after
                // openMain has called finish.
                AppWebViewActivity.launch(this, mUrl);
            }
        }
    }

    private void openMain()
    {
        // Cancels any pending tick so the countdown cannot open the main page a second time after
        // a click has already done so.
        FHandlerManager.getMainHandler().removeCallbacks(mCountDownRunnable);
        // A second trigger, such as a double tap on skip, arrives after finish() and is ignored
        // here.
        if (isFinishing())
            return;
        ComStreamPageLauncher.DEFAULT.openMain(this);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Removing the pending tick stops the shared main handler from running it against a
        // destroyed activity.
        FHandlerManager.getMainHandler().removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
