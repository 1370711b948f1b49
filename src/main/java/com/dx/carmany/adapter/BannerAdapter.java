/*
 * Pager adapter that loads each BannerModel's image through Glide and reports taps on a page to
 * the callbacks held by the base class's callback holder.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dx.carmany.R;
import com.dx.carmany.model.BannerModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimplePagerAdapter;

public class BannerAdapter extends FSimplePagerAdapter<BannerModel> {

    @Override
    public void onBindData(final int position, final View convertView, ViewGroup parent, final BannerModel model) {
        // The image is looked up in each page's view inflated from view_banner_ad_item, so that
        // layout must contain iv_image.
        final ImageView iv_image = convertView.findViewById(R.id.iv_image);
        GlideUtil.load(model.getImg()).into(iv_image);
        // The listener is set again on every bind, so a tapped page reports the model it was last
        // bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallbackHolder().notifyItemClickCallback(model, convertView);
            }
        });
    }

    @Override
    public int getLayoutId(int position, ViewGroup parent) {
        return R.layout.view_banner_ad_item;
    }
}
