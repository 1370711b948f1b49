/*
 * Pager adapter for a banner of image URLs. Each page loads its URL into iv_image with Glide. A
 * tap on a page reports that page's URL and view through the adapter's item click callback.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimplePagerAdapter;

public class AuctionDetailBannerAdapter extends FSimplePagerAdapter<String>
{
    @Override
    public int getLayoutId(int position, ViewGroup parent)
    {
        return R.layout.view_auction_detail_banner_item;
    }

    @Override
    public void onBindData(int position, View convertView, ViewGroup parent, final String model)
    {
        final ImageView iv_image = convertView.findViewById(R.id.iv_image);
        GlideUtil.load(model).into(iv_image);

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the URL bound to this page, not a position, to the registered item click
                // callback.
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }
}
