// Stand-in for com.sd.lib.utils (FViewBinder): bind text and hide the view when it is empty.
package com.sd.lib.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class FViewBinder
{
    public static void setTextViewVisibleOrGone(TextView textView, CharSequence text)
    {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
