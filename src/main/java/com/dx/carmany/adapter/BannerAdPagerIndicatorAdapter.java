/*
 * Pager adapter over BannerModel items whose pages use the fixed layout id from getLayoutId and
 * get no data binding, so every page shows that layout unchanged.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.model.BannerModel;
import com.sd.lib.adapter.FSimplePagerAdapter;

public class BannerAdPagerIndicatorAdapter extends FSimplePagerAdapter<BannerModel> {

    @Override
    public int getLayoutId(int position, ViewGroup parent) {
        return 8;
    }

    @Override
    public void onBindData(int position, View convertView, ViewGroup parent, BannerModel model) {

    }
}
