// Stand-in for com.sd.lib.views (FRecyclerView): a RecyclerView with a vertical LinearLayoutManager unless told
// otherwise, divider helpers and scrollToEnd.
package com.sd.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FRecyclerView extends RecyclerView
{
    public FRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLinearLayoutManager(RecyclerView.VERTICAL);
    }

    public void setLinearLayoutManager(int orientation)
    {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
    }

    public void setGridLayoutManager(int orientation, int spanCount)
    {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
    }

    /**
     * A horizontal line (the drawable's height) below every item.
     */
    public void addDividerHorizontal(Drawable drawable)
    {
        addDivider(DividerItemDecoration.VERTICAL, drawable);
    }

    /**
     * A vertical line (the drawable's width) right of every item.
     */
    public void addDividerVertical(Drawable drawable)
    {
        addDivider(DividerItemDecoration.HORIZONTAL, drawable);
    }

    private void addDivider(int orientation, Drawable drawable)
    {
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), orientation);
        decoration.setDrawable(drawable);
        addItemDecoration(decoration);
    }

    public void scrollToEnd()
    {
        final Adapter<?> adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0)
            scrollToPosition(adapter.getItemCount() - 1);
    }
}
