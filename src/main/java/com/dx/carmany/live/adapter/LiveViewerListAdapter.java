/*
 * Binds each viewer of a room to an item_live_viewer_list row, showing the user name and loading
 * the avatar through GlideUtil's head-image loader. A tap on the row hands the model and the view
 * to the adapter's item click callback.
 */
package com.dx.carmany.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.live.model.LiveViewerModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class LiveViewerListAdapter extends FSimpleRecyclerAdapter<LiveViewerModel> {
    @Override
    public void onBindData(FRecyclerViewHolder<LiveViewerModel> holder, int position, final LiveViewerModel model) {
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);

        tv_name.setText(model.getUserName());
        GlideUtil.loadHeadImage(model.getAvatar()).into(iv_avatar);

        // Set again on every bind so a recycled row reports the viewer it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_live_viewer_list;
    }
}
