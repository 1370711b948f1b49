/*
 * Binds group chat rows with the group's name and avatar, draws a divider under each row except
 * the last, and forwards row taps with their model to the base adapter's item-click callback
 * holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.GroupChatListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class GroupChatListAdapter extends FSimpleRecyclerAdapter<GroupChatListModel>
{
    @Override
    public void onBindData(FRecyclerViewHolder<GroupChatListModel> holder, final int position, final GroupChatListModel model)
    {
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        final View view_stroke = holder.findViewById(R.id.view_stroke);

        tv_name.setText(model.getGroupName());
        GlideUtil.loadHeadImageGroup(model.getHeadImg()).into(iv_avatar);

        // Uses the item count at bind time: with 4 groups, only position 3 hides the divider. Both
        // branches set visibility so a recycled holder never keeps the other row's state.
        if (position == getItemCount() - 1)
        {
            view_stroke.setVisibility(View.GONE);
        } else
        {
            view_stroke.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's model, so it is rebuilt on every bind.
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
        return R.layout.item_group_chat_list;
    }
}
