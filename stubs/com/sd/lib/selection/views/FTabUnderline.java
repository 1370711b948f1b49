// Stand-in for com.sd.lib.selection.views (FTabUnderline): a tab made in code, a centred text with an underline at the
// bottom; the app styles both through FViewSelection.
package com.sd.lib.selection.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FTabUnderline extends FrameLayout
{
    public final TextView tv_text;
    public final View view_underline;

    public FTabUnderline(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;

        tv_text = new TextView(context);
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_text.setGravity(Gravity.CENTER);
        addView(tv_text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        view_underline = new View(context);
        addView(view_underline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (2 * density),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
