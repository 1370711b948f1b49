/*
 * Binds transaction record rows showing the record text, time, amount and logo. A divider is drawn
 * below every row except the last. Row taps send their model to the base adapter's item-click
 * callback holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.RecordResponse;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class RecordAdapter extends FSimpleRecyclerAdapter<RecordResponse.TransactionRecordBean>
{

    @Override
    public void onBindData(FRecyclerViewHolder<RecordResponse.TransactionRecordBean> holder, final int position, final RecordResponse.TransactionRecordBean model)
    {
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        final TextView tv_money = (TextView) holder.findViewById(R.id.tv_money);
        final View view_stroke = holder.findViewById(R.id.view_stroke);

        // getContext here is the model's getter for the record text, not the adapter's Android
        // context.
        tv_content.setText(model.getContext());
        tv_time.setText(model.getCreateTime());
        tv_money.setText(model.getAmount());
        GlideUtil.loadHeadImage(model.getLogo()).into(iv_avatar);

        // With 3 records, positions 0 and 1 show the divider and position 2 hides it; a single
        // record shows none. Both branches set visibility so recycled holders stay correct.
        if (position == getItemCount() - 1)
        {
            view_stroke.setVisibility(View.GONE);
        } else
        {
            view_stroke.setVisibility(View.VISIBLE);
        }

        // Rebuilt on each bind so the captured model matches the row now shown.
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
        return R.layout.item_transaction_record;
    }
}
