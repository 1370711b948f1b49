/*
 * Binds SVIP recharge options in an FSimpleAdapter list, where views come from convertView rather
 * than a RecyclerView holder: an icon, detail text and a price. Only the recharge button is
 * clickable, and its tap reports the option's model to the item-click callback holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.SVipModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleAdapter;

public class SvipRechargeAdapter extends FSimpleAdapter<SVipModel>
{
    @Override
    public void onBindData(int position, View convertView, ViewGroup parent, final SVipModel model)
    {
        final ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        final TextView tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
        final TextView tv_recharge = (TextView) convertView.findViewById(R.id.tv_recharge);
        final TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);

        GlideUtil.loadHeadImage(model.getLogo()).into(iv_icon);
        tv_detail.setText(model.getDetail());
        // getPrice is joined as is into the fixed text, so a price of 98 displays as （¥98).
        tv_price.setText("（¥" + model.getPrice() + ")");

        // The listener sits on the button, not on the whole item, so tapping elsewhere in the item
        // reports nothing here.
        tv_recharge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent)
    {
        return R.layout.item_vip_recharge;
    }
}
