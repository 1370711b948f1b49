// Stand-in for com.sd.lib.statelayout (FAutoEmptyStateLayout): an FStateLayout that can decide by itself whether its
// content is empty: by default, when the first RecyclerView in the content has no items.
package com.sd.lib.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FAutoEmptyStateLayout extends FStateLayout
{
    private EmptyStrategy mEmptyStrategy = new EmptyStrategy()
    {
        @Override
        public boolean isEmpty(FAutoEmptyStateLayout layout)
        {
            return itemCount(layout) == 0;
        }
    };

    public FAutoEmptyStateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmptyStrategy getEmptyStrategy()
    {
        return mEmptyStrategy;
    }

    public void setEmptyStrategy(EmptyStrategy emptyStrategy)
    {
        if (emptyStrategy != null)
            mEmptyStrategy = emptyStrategy;
    }

    /**
     * Shows the empty view when the strategy finds the content empty, else the content.
     */
    public void autoEmpty()
    {
        setShowType(mEmptyStrategy.isEmpty(this) ? ShowType.Empty : ShowType.Content);
    }

    /**
     * Items of the first list found under the view; -1 when there is none.
     */
    private static int itemCount(View view)
    {
        if (view instanceof RecyclerView)
        {
            final RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        if (view instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final int count = itemCount(group.getChildAt(i));
                if (count >= 0)
                    return count;
            }
        }
        return -1;
    }

    public interface EmptyStrategy
    {
        boolean isEmpty(FAutoEmptyStateLayout layout);
    }
}
