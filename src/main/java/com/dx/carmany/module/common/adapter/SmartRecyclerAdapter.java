/*
 * Positions are laid out as an optional header at 0, then the wrapped adapter's items shifted by
 * the header count, then an optional footer at the end. Header and footer share one holder class:
 * a frame into which the current view is moved when bound, so each view sits in at most one frame.
 * The wrapped adapter's change notifications arrive through an observer registered in the
 * constructor and are sent on with the header offset added. On a GridLayoutManager both extra rows
 * span every column through a replaced span lookup, and on a staggered grid they are set to full
 * span when attached.
 */
package com.dx.carmany.module.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Wraps a list's adapter and shows an optional header view before its items and an optional footer view after them,
 * each across the whole width of a grid. Changes the wrapped adapter reports are passed on at the shifted positions.
 */
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Both types sit at the bottom of the int range, so as long as the wrapped adapter uses
     * neither value its own view types pass through unchanged.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private View mHeaderView;
    private View mFooterView;

    @SuppressWarnings("rawtypes")
    public SmartRecyclerAdapter(RecyclerView.Adapter adapter)
    {
        mAdapter = adapter;
        // Registered here and not removed in this class; every change mAdapter reports is passed
        // on with the header offset.
        mAdapter.registerAdapterDataObserver(mObserver);
    }

    public void setHeaderView(View view)
    {
        // Setting the same view again, including null twice, sends no notification.
        if (mHeaderView == view)
            return;

        final boolean had = mHeaderView != null;
        mHeaderView = view;
        // Swapping one header for another is a change at 0, clearing it is a removal and adding
        // one is an insertion, so the items below shift by one only when the header count changes.
        if (had && view != null)
            notifyItemChanged(0);
        else if (had)
            notifyItemRemoved(0);
        else if (view != null)
            notifyItemInserted(0);
    }

    /**
     * Shows view after the items; setting the footer shown already changes nothing.
     */
    public void setFooterView(View view)
    {
        if (mFooterView == view)
            return;

        final boolean had = mFooterView != null;
        // Read before mFooterView is set, because the old and the new footer sit at the same
        // place, header count plus item count: with a header and 5 items that is 6.
        final int position = getHeaderCount() + mAdapter.getItemCount();
        mFooterView = view;
        if (had && view != null)
            notifyItemChanged(position);
        else if (had)
            notifyItemRemoved(position);
        else if (view != null)
            notifyItemInserted(position);
    }

    public void removeFooterView()
    {
        setFooterView(null);
    }

    private int getHeaderCount()
    {
        return mHeaderView == null ? 0 : 1;
    }

    private int getFooterCount()
    {
        return mFooterView == null ? 0 : 1;
    }

    private boolean isHeader(int position)
    {
        return position < getHeaderCount();
    }

    private boolean isFooter(int position)
    {
        // When a footer is present it is always the last position: a header, 5 items and a footer
        // make 7 rows, with the footer at 6.
        return mFooterView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount()
    {
        return getHeaderCount() + mAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isHeader(position))
            return TYPE_HEADER;
        if (isFooter(position))
            return TYPE_FOOTER;
        // The wrapped adapter is asked with the header offset removed, so with a header, position
        // 1 is the wrapped item 0.
        return mAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only the two extra rows get this wrapper's own holder; the other callbacks tell them
        // apart by the ViewHolder class, not by position.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER)
        {
            // A frame per holder: the header or footer view is put into the frame it is bound to.
            final FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(frame);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Header or footer is decided by position at bind time, since one holder class serves
        // both.
        if (holder instanceof ViewHolder)
        {
            ((ViewHolder) holder).bind(isHeader(position) ? mHeaderView : mFooterView);
            return;
        }
        mAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        if (holder instanceof ViewHolder)
        {
            // Payloads are ignored for the extra rows; they are always rebound in full.
            onBindViewHolder(holder, position);
            return;
        }
        mAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        mAdapter.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set on the list when the adapter is attached gets the
        // lookup.
        if (manager instanceof GridLayoutManager)
        {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The previous lookup is kept and asked about item positions with the header offset
            // removed, so the span sizes the wrapped adapter relies on still apply.
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    if (isHeader(position) || isFooter(position))
                        return gridManager.getSpanCount();
                    return lookup.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof ViewHolder)
        {
            final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Staggered grids have no span lookup, so full span is set on the item's layout
            // params, which are checked here when the holder is attached.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            return;
        }
        mAdapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        // The wrapper's own holders need no detach handling; all other holders go to the wrapped
        // adapter.
        if (!(holder instanceof ViewHolder))
            mAdapter.onViewDetachedFromWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof ViewHolder)
            ((ViewHolder) holder).bind(null);
        else
            mAdapter.onViewRecycled(holder);
    }

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            // A full change of the wrapped data is passed on as a full change of this list, header
            // and footer included.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            // Each range is sent on shifted by the header count: items 2 to 4 changed below a
            // header become positions 3 to 5.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
        {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            // RecyclerView moves one item at a time.
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    /**
     * The holder of the header or the footer: a frame that holds the view while it is bound.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewHolder(FrameLayout itemView)
        {
            super(itemView);
        }

        void bind(View view)
        {
            final FrameLayout frame = (FrameLayout) itemView;
            // Already holding exactly this view: nothing to do, which avoids removing and adding
            // it again on every rebind.
            if (view != null && frame.getChildCount() == 1 && frame.getChildAt(0) == view)
                return;

            frame.removeAllViews();
            if (view == null)
                return;

            // The view may still sit in the frame of a holder that was not recycled yet.
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);

            // The view's own layout params are kept; without any, it fills the frame's width and
            // wraps its height.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null)
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frame.addView(view, params);
        }
    }
}
