// Stand-in for com.sd.lib.statelayout (FStateLayout): a FrameLayout that shows either its content (its children from
// the layout) or an empty view made in code.
package com.sd.lib.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FStateLayout extends FrameLayout
{
    private TextView mEmptyView;

    public FStateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setShowType(ShowType showType)
    {
        final boolean empty = showType == ShowType.Empty;
        if (empty && mEmptyView == null)
        {
            mEmptyView = new TextView(getContext());
            mEmptyView.setText("暂无数据");
            mEmptyView.setTextColor(Color.GRAY);
            mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mEmptyView.setGravity(Gravity.CENTER);
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            if (child == mEmptyView)
                child.setVisibility(empty ? VISIBLE : GONE);
            else
                child.setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public enum ShowType
    {
        Content,
        Empty
    }
}
