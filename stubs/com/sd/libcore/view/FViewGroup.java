// Stand-in for com.sd.libcore.view (FViewGroup): a FrameLayout base that inflates its layout with setContentView, knows
// the Activity it lives in and is the click listener of its children.
package com.sd.libcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class FViewGroup extends FrameLayout implements View.OnClickListener
{
    public FViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Replaces the content with the inflated layout.
     */
    public void setContentView(int layoutId)
    {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    /**
     * The Activity the view's Context belongs to, null when it is not an Activity's.
     */
    public Activity getActivity()
    {
        Context context = getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
    }
}
