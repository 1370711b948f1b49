// Stand-in for com.sd.lib.title (FTitle): a title bar made in code with a left item (a back mark, the image
// lib_title_ic_arrow_back, that finishes the activity until the app sets its own click listener), a centred middle item
// and right items. Items get the ids lib_title_item_left / _middle / _right (res/values/ids_views.xml).
package com.sd.lib.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FTitle extends FrameLayout
{
    private final LinearLayout mContainerLeft;
    private final LinearLayout mContainerRight;
    private final FTitleItem mItemLeft;
    private final FTitleItem mItemMiddle;
    private FTitleItem mItemRight;

    public FTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(0xFF2D7FF9);

        mContainerLeft = newContainer(context);
        addView(mContainerLeft, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mItemLeft = newItem(context, "lib_title_item_left");
        mContainerLeft.addView(mItemLeft, itemParams());

        mItemMiddle = newItem(context, "lib_title_item_middle");
        addView(mItemMiddle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mContainerRight = newContainer(context);
        addView(mContainerRight, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        mItemLeft.imageLeft().setImageResource(getResources().getIdentifier("lib_title_ic_arrow_back", "drawable", context.getPackageName()));
        mItemLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Activity activity = findActivity(getContext());
                if (activity != null)
                    activity.finish();
            }
        });
    }

    private static LinearLayout newContainer(Context context)
    {
        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        return container;
    }

    private static LinearLayout.LayoutParams itemParams()
    {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static FTitleItem newItem(Context context, String idName)
    {
        final FTitleItem item = new FTitleItem(context);
        final int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id != 0)
            item.setId(id);
        return item;
    }

    private static Activity findActivity(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public FTitleItem getItemLeft()
    {
        return mItemLeft;
    }

    public FTitleItem getItemMiddle()
    {
        return mItemMiddle;
    }

    /**
     * The first right item, made on first use.
     */
    public FTitleItem getItemRight()
    {
        if (mItemRight == null)
            mItemRight = addItemRight();
        return mItemRight;
    }

    public FTitleItem addItemRight()
    {
        final FTitleItem item = newItem(getContext(), "lib_title_item_right");
        mContainerRight.addView(item, itemParams());
        return item;
    }

    public ViewGroup getContainerLeft()
    {
        return mContainerLeft;
    }

    public ViewGroup getContainerRight()
    {
        return mContainerRight;
    }
}
