/*
 * Recycler adapter that lists categories by name and marks one row as current by disabling its
 * name view; the first row is current at the start. Tapping a row makes it current, forwards the
 * tap through the item-click callback, and rebinds all rows.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * 新版社区分类
 */
public class NewBbsCategoryAdapter extends FSimpleRecyclerAdapter<BbsCategoryModel> {
    /**
     * Index of the current row; starts at 0 and is never checked against the list size, so an
     * empty list just has no disabled row.
     */
    private int currentPosition = 0;

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_bbs_category_new;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsCategoryModel> holder, final int position, final BbsCategoryModel model) {
        TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        tv_name.setText(model.getName());
        if (position == currentPosition) {
            tv_name.setEnabled(false);
        } else {
            tv_name.setEnabled(true);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                currentPosition = position;
                getCallbackHolder().notifyItemClickCallback(model, v);
                // A full refresh is needed because two rows change state: the previously current
                // row and the tapped row.
                notifyDataSetChanged();
            }
        });
    }
}
