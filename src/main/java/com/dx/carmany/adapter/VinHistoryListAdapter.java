/*
 * Binds VIN lookup history rows, each showing the VIN and its creation time, and forwards row taps
 * with their model to the base adapter's item-click callback holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.VinCarModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class VinHistoryListAdapter extends FSimpleRecyclerAdapter<VinCarModel>
{
    @Override
    public void onBindData(FRecyclerViewHolder<VinCarModel> holder, int position, final VinCarModel model)
    {
        final TextView tv_no = (TextView) holder.findViewById(R.id.tv_no);
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);

        tv_no.setText(model.getVin());
        tv_time.setText(model.getCreateTime());

        // Rebuilt on each bind so a recycled row reports its current model.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_vin_history;
    }
}
