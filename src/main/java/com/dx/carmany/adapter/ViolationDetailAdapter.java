/*
 * Binds violation records for display only, showing the time, handling state, points, fine,
 * location and description, and attaches no click handling.
 */
package com.dx.carmany.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.ViolationDataModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class ViolationDetailAdapter extends FSimpleRecyclerAdapter<ViolationDataModel>
{

    @Override
    public void onBindData(FRecyclerViewHolder<ViolationDataModel> holder, int position, final ViolationDataModel model)
    {
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        final TextView tv_state = (TextView) holder.findViewById(R.id.tv_state);
        final TextView tv_score = (TextView) holder.findViewById(R.id.tv_score);
        final TextView tv_fine = (TextView) holder.findViewById(R.id.tv_fine);
        final TextView tv_address = (TextView) holder.findViewById(R.id.tv_address);
        final TextView tv_remark = (TextView) holder.findViewById(R.id.tv_remark);

        tv_time.setText(model.getVioTime());
        tv_state.setText(model.getHandleSignFormat());
        tv_score.setText(model.getVioScore());
        tv_fine.setText(model.getVioFine());
        // City and address are joined with a single space; string concatenation turns a null part
        // into the text null.
        tv_address.setText(model.getVioCityName() + " " + model.getVioAddress());
        tv_remark.setText(model.getVioAction());
        // The model supplies both the state text and its color; setTextColor takes a color value,
        // not a resource id.
        tv_state.setTextColor(model.getHandleSignColor());
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_violation_detail;
    }
}
