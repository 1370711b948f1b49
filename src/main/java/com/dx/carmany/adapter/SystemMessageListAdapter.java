/*
 * Binds system message rows with a title, time and logo, draws a divider below every row except
 * the last, and forwards row taps with their model to the base adapter's item-click callback
 * holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.SystemMessageListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class SystemMessageListAdapter extends FSimpleRecyclerAdapter<SystemMessageListModel>
{
    @Override
    public void onBindData(FRecyclerViewHolder<SystemMessageListModel> holder, int position, final SystemMessageListModel model)
    {
        final TextView tv_title = (TextView) holder.findViewById(R.id.tv_title);
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        final View view_stroke = holder.findViewById(R.id.view_stroke);

        tv_title.setText(model.getTitle());
        tv_time.setText(model.getCreateTime());
        GlideUtil.loadHeadImage(model.getLogo()).into(iv_avatar);

        // Compares against the count at bind time: with 5 messages, only position 4 hides the
        // divider. Setting visibility in both branches stops a recycled holder from keeping the
        // last row's hidden divider.
        if (position == getItemCount() - 1)
        {
            view_stroke.setVisibility(View.GONE);
        } else
        {
            view_stroke.setVisibility(View.VISIBLE);
        }

        // Created on each bind so the captured model is the one this holder now shows.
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
        return R.layout.item_system_message_list;
    }
}
