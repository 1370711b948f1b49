/*
 * Shows one system message: the title goes in the FTitle bar and the HTML body is rendered in an
 * FWebView. launch packs both strings as extras, and onCreate reads them back. When both are empty
 * it shows a toast and finishes instead.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.webview.FWebView;

public class SystemMessageDetailActivity extends BaseActivity
{
    /**
     * Extra keys shared by launch and onCreate; both sides must use the same constants.
     */
    public static final String EXTRA_SYSTEM_TITLE = "extra_system_title";
    public static final String EXTRA_SYSTEM_CONTENT = "extra_system_content";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web);

        final FTitle view_title = (FTitle) findViewById(R.id.view_title);
        final FWebView web_view = (FWebView) findViewById(R.id.web_view);

        final String title = getIntent().getStringExtra(EXTRA_SYSTEM_TITLE);
        final String content = getIntent().getStringExtra(EXTRA_SYSTEM_CONTENT);

        // Either extra alone is enough to show the page; the screen closes only when both are null
        // or empty.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content))
        {
            // Shifts the middle title item right by the left item's width as measured at this
            // point.
            FViewUtil.setMarginLeft(view_title.getItemMiddle(), FViewUtil.getWidth(view_title.getItemLeft()));
            view_title.getItemMiddle().textTop().setText(title);

            web_view.setScaleToShowAll(false);

            // Script prepended to the body: on page load it sets every img to full page width with
            // automatic height, so images keep their proportions.
            String style = "<script type='text/javascript'> \n" +
                    "window.onload = function()\n" +
                    "{var $img = document.getElementsByTagName('img');" +
                    "for(var p in  $img){" + "$img[p].style.width = '100%'; $img[p].style.height ='auto'}}" +
                    "</script>";

            // The script comes before the message markup, so it is in place when the window load
            // event fires.
            web_view.loadData(style+content, "text/html", "UTF-8");
        } else
        {
            FToast.show("Not found content.");
            finish();
        }
    }

    public static void launch(String title, String content, Activity activity)
    {
        final Intent intent = new Intent(activity, SystemMessageDetailActivity.class);
        intent.putExtra(EXTRA_SYSTEM_TITLE, title);
        intent.putExtra(EXTRA_SYSTEM_CONTENT, content);
        activity.startActivity(intent);
    }
}
