/*
 * Binds each live-room entry to an item_live_list row: the user name and room name fill two text
 * views, and the cover is loaded into the avatar view through GlideUtil's head-image loader.
 * Tapping a row passes the bound model and the tapped view to the adapter's item click callback,
 * so the screen that owns the adapter decides what a tap does.
 */
package com.dx.carmany.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.live.model.LiveListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class LiveListAdapter extends FSimpleRecyclerAdapter<LiveListModel> {
    @Override
    public void onBindData(final FRecyclerViewHolder<LiveListModel> holder, int position, final LiveListModel model) {
        final TextView tv_username = (TextView) holder.findViewById(R.id.tv_username);
        final TextView tv_live_name = (TextView) holder.findViewById(R.id.tv_live_name);
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);

        tv_username.setText(model.getUserName());
        tv_live_name.setText(model.getRoomName());
        GlideUtil.loadHeadImage(model.getCover()).into(iv_avatar);

        // The listener is set again on every bind, so a recycled row reports the model it shows
        // now rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_live_list;
    }
}
