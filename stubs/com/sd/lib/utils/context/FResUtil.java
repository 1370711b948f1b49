// Stand-in for com.sd.lib.utils.context (FResUtil): app Context, Resources, dp/sp conversion and screen sizes.
package com.sd.lib.utils.context;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;

import com.sd.lib.context.FContext;

public class FResUtil
{
    public static Context get()
    {
        return FContext.get();
    }

    public static Resources getResources()
    {
        return get().getResources();
    }

    public static int dp2px(float dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public static int sp2px(float sp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth()
    {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight()
    {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height of the activity's window; the system dimension before the window is laid out.
     */
    public static int getActivityStatusBarHeight(Activity activity)
    {
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (rect.top > 0)
            return rect.top;
        final int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
