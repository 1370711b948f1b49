// Stand-in for com.sd.lib.adapter.viewholder (FRecyclerViewHolder): a RecyclerView holder that finds views in its item.
package com.sd.lib.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FRecyclerViewHolder<T> extends RecyclerView.ViewHolder
{
    public FRecyclerViewHolder(View itemView)
    {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id)
    {
        return (V) itemView.findViewById(id);
    }
}
