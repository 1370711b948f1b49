// Stand-in for com.sd.lib.gridlayout (FGridLayout): lays out the views of a BaseAdapter in rows of spanCount equal
// columns, and lays them out again when the adapter's data changes.
package com.sd.lib.gridlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class FGridLayout extends ViewGroup
{
    private BaseAdapter mAdapter;
    private int mSpanCount = 1;
    private int mHorizontalSpacing;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            bindViews();
        }

        @Override
        public void onInvalidated()
        {
            bindViews();
        }
    };

    public FGridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter)
    {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        bindViews();
    }

    public void setSpanCount(int spanCount)
    {
        mSpanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public void setHorizontalSpacing(int px)
    {
        mHorizontalSpacing = px;
        requestLayout();
    }

    private void bindViews()
    {
        final int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++)
        {
            final View old = i < getChildCount() ? getChildAt(i) : null;
            final View view = mAdapter.getView(i, old, this);
            if (view != old)
            {
                if (old != null)
                    removeViewAt(i);
                addView(view, i);
            }
        }
        if (getChildCount() > count)
            removeViews(count, getChildCount() - count);
    }

    private int columnWidth(int width)
    {
        final int space = width - getPaddingLeft() - getPaddingRight() - mHorizontalSpacing * (mSpanCount - 1);
        return Math.max(0, space / mSpanCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            final LayoutParams params = child.getLayoutParams();
            final int childHeightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % mSpanCount == mSpanCount - 1 || i == getChildCount() - 1)
            {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int columnWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            final View child = getChildAt(i);
            final int column = i % mSpanCount;
            final int left = getPaddingLeft() + column * (columnWidth + mHorizontalSpacing);
            child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == mSpanCount - 1)
            {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
