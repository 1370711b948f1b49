// Stand-in for com.sd.lib.webview (FWebView): a WebView that can scale a page to show it whole.
package com.sd.lib.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FWebView extends WebView
{
    public FWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScaleToShowAll(boolean scaleToShowAll)
    {
        getSettings().setUseWideViewPort(scaleToShowAll);
        getSettings().setLoadWithOverviewMode(scaleToShowAll);
    }
}
