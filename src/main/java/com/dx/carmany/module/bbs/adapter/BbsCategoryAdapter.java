/*
 * Adapter for discussion categories. Each cell loads the category logo with Glide and shows its
 * name. A tap reports the bound BbsCategoryModel and the clicked view through the adapter's item
 * click callback.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.adapter.FSimpleAdapter;

public class BbsCategoryAdapter extends FSimpleAdapter<BbsCategoryModel>
{
    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent)
    {
        return R.layout.item_bbs_category;
    }

    @Override
    public void onBindData(int position, View convertView, ViewGroup parent, final BbsCategoryModel model)
    {
        final ImageView iv_image = convertView.findViewById(R.id.iv_image);
        final TextView tv_name = convertView.findViewById(R.id.tv_name);

        GlideUtil.load(model.getLogo()).into(iv_image);
        tv_name.setText(model.getName());

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the model captured at bind time, so the callback receives the category
                // object rather than a position.
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }
}
