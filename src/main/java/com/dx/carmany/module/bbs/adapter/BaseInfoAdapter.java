/*
 * Recycler adapter for name and content pairs. Each ItemBaseInfo row sets its two text fields
 * directly from the model, with no formatting or click handling.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.ItemBaseInfo;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class BaseInfoAdapter extends FSimpleRecyclerAdapter<ItemBaseInfo>
{
    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_base_info;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<ItemBaseInfo> holder, int position, ItemBaseInfo model)
    {
        TextView textName = holder.findViewById(R.id.tv_name);
        TextView textContent = holder.findViewById(R.id.tv_content);

        textName.setText(model.getName());
        textContent.setText(model.getContent());
    }
}
