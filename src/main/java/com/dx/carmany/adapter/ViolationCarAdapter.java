/*
 * Binds rows for registered cars showing the plate and the counts of processed and unprocessed
 * violations. The detail text and the delete area each report the row's model to the Callback
 * given to setCallback. The row itself has no listener, and the base callback holder is not used.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.ViolationCarModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class ViolationCarAdapter extends FSimpleRecyclerAdapter<ViolationCarModel>
{
    /**
     * May be left unset; both click handlers check for null and then ignore the tap.
     */
    private Callback mCallback;

    @Override
    public void onBindData(FRecyclerViewHolder<ViolationCarModel> holder, int position, final ViolationCarModel model)
    {
        final TextView tv_no = (TextView) holder.findViewById(R.id.tv_no);
        final TextView tv_processed = (TextView) holder.findViewById(R.id.tv_processed);
        final TextView tv_unprocessed = (TextView) holder.findViewById(R.id.tv_unprocessed);
        final TextView tv_detail = (TextView) holder.findViewById(R.id.tv_detail);
        final LinearLayout ll_delete = (LinearLayout) holder.findViewById(R.id.ll_delete);

        tv_no.setText(model.getCarNo());
        tv_processed.setText(model.getProcessTotal());
        tv_unprocessed.setText(model.getNoProcessTotal());

        // Captures this row's model at bind, so a recycled view reports the car it now shows.
        tv_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                    mCallback.onClickItem(model);
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                    mCallback.onClickDeleteItem(model);
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_violation_car;
    }

    /**
     * Implemented by the hosting screen: onClickItem is fired from the detail text, and
     * onClickDeleteItem from the delete area.
     */
    public interface Callback
    {
        void onClickItem(ViolationCarModel model);

        void onClickDeleteItem(ViolationCarModel model);
    }
}
