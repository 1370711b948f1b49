/*
 * Recycler adapter that lists top-duration options, each with its detail text, a logo loaded with
 * GlideUtil, and a select icon. Selection state lives in an FAdapterSelectManager built around
 * this adapter, which callers reach through getSelectManager. Binding only reads that state to
 * choose between the selected and normal icon. Tapping a row does not change the selection here;
 * it only forwards the model through the item-click callback, so the caller has to update the
 * select manager for the icon to change.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.BbsTopConfigModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.selectable.FAdapterSelectManager;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 帖子置顶时长
 */
public class SelectBbsTopTimeAdapter extends FSimpleRecyclerAdapter<BbsTopConfigModel>
{
    /**
     * Constructed with this adapter as its argument; it is final, so getSelectManager always
     * returns the same instance.
     */
    private final FAdapterSelectManager<BbsTopConfigModel> mSelectManager = new FAdapterSelectManager<>(this);

    public SelectBbsTopTimeAdapter()
    {
    }

    public FAdapterSelectManager<BbsTopConfigModel> getSelectManager()
    {
        return mSelectManager;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_select_bbs_top_time;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsTopConfigModel> holder, int position, final BbsTopConfigModel model)
    {
        TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        ImageView iv_logo = (ImageView) holder.findViewById(R.id.iv_logo);
        ImageView iv_select = (ImageView) holder.findViewById(R.id.iv_select);

        tv_name.setText(model.getDetail());
        GlideUtil.load(model.getLogoUrl()).into(iv_logo);

        // Both branches set an image, so a recycled row never keeps the icon from the item it
        // showed before.
        final boolean selected = mSelectManager.isSelected(model);
        if (selected)
        {
            iv_select.setImageResource(R.drawable.com_ic_select_selected);
        } else
        {
            iv_select.setImageResource(R.drawable.com_ic_select_normal);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selection is left untouched; the receiver of this callback decides what to
                // select.
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }
}
