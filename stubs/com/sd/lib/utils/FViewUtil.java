// Stand-in for com.sd.lib.utils (FViewUtil): view tree, size, margin and padding helpers.
package com.sd.lib.utils;

import android.view.View;
import android.view.ViewGroup;

public class FViewUtil
{
    /**
     * Shows child in container (adding it when absent) and hides the container's other children.
     */
    public static void toggleView(ViewGroup container, View child)
    {
        if (child.getParent() != container)
        {
            removeFromParent(child);
            container.addView(child);
        }
        for (int i = 0; i < container.getChildCount(); i++)
        {
            final View item = container.getChildAt(i);
            item.setVisibility(item == child ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes child the only child of container.
     */
    public static void replaceView(ViewGroup container, View child)
    {
        if (child.getParent() == container && container.getChildCount() == 1)
            return;
        removeFromParent(child);
        container.removeAllViews();
        container.addView(child);
    }

    private static void removeFromParent(View view)
    {
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    public static void setMarginLeft(View view, int value)
    {
        final ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null && params.leftMargin != value)
        {
            params.leftMargin = value;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(View view, int value)
    {
        final ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null && params.topMargin != value)
        {
            params.topMargin = value;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginRight(View view, int value)
    {
        final ViewGroup.MarginLayoutParams params = getMarginParams(view);
        if (params != null && params.rightMargin != value)
        {
            params.rightMargin = value;
            view.setLayoutParams(params);
        }
    }

    private static ViewGroup.MarginLayoutParams getMarginParams(View view)
    {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    public static void setPaddingLeft(View view, int value)
    {
        view.setPadding(value, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingTop(View view, int value)
    {
        view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setWidth(View view, int width)
    {
        setSize(view, width, view.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : view.getLayoutParams().height);
    }

    public static void setHeight(View view, int height)
    {
        setSize(view, view.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : view.getLayoutParams().width, height);
    }

    public static void setSize(View view, int width, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The laid-out width, or the measured one when the view has not been laid out yet.
     */
    public static int getWidth(View view)
    {
        int width = view.getWidth();
        if (width <= 0)
        {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
        }
        return width;
    }

    /**
     * Height that keeps srcWidth:srcHeight at targetWidth; 0 when a size is unknown.
     */
    public static int getScaleHeight(int srcWidth, int srcHeight, int targetWidth)
    {
        if (srcWidth <= 0 || srcHeight <= 0 || targetWidth <= 0)
            return 0;
        return (int) ((long) srcHeight * targetWidth / srcWidth);
    }

    public static int[] getLocationOnScreen(View view, int[] outLocation)
    {
        if (outLocation == null || outLocation.length < 2)
            outLocation = new int[2];
        view.getLocationOnScreen(outLocation);
        return outLocation;
    }
}
