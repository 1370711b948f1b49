/*
 * Shows an auto-playing image carousel of banner ads with a page indicator. Tapping a page opens
 * its URL in the in-app web view. The pager's height starts at 2/5 of the screen width. The first
 * image's pixel size is then used to lock a height matching the pager's width. setData loads the
 * adapter, triggers that one image load and starts auto-play.
 */
package com.dx.carmany.appview.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dx.carmany.R;
import com.dx.carmany.adapter.BannerAdapter;
import com.dx.carmany.model.BannerModel;
import com.dx.carmany.module.common.activity.AppWebViewActivity;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.indicator.view.PagerIndicator;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.extend.FViewSizeLocker;
import com.sd.lib.viewpager.FViewPager;
import com.sd.lib.viewpager.helper.FPagerPlayer;
import com.sd.libcore.view.FControlView;

import java.util.List;

/**
 * 广告
 */
public class BannerAd extends FControlView {
    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 自动播放
     */
    private final FPagerPlayer mPagerPlayer = new FPagerPlayer();

    /**
     * 固定高度
     */
    private final FViewSizeLocker mHeightLocker = new FViewSizeLocker(FViewSizeLocker.Boundary.Height);

    private FViewPager vpg_content;
    private PagerIndicator view_indicator;

    private BannerAdapter mAdapter;

    private void init() {
        setContentView(R.layout.view_banner_ad);
        vpg_content = (FViewPager) findViewById(R.id.vpg_content);
        view_indicator = (PagerIndicator) findViewById(R.id.view_indicator);

        mAdapter = new BannerAdapter();
        // Each tapped page opens its model's URL in AppWebViewActivity, launched from the hosting
        // activity.
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<BannerModel>() {
            @Override
            public void onItemClick(BannerModel model, View v) {
                AppWebViewActivity.launch(getActivity(), model.getUrl());
            }
        });

        vpg_content.setAdapter(mAdapter);
        // The auto-player, the indicator and the height locker are all wired to the same pager, so
        // paging, indicator position and locked height stay in step.
        mPagerPlayer.setViewPager(vpg_content);
        view_indicator.setViewPager(vpg_content);
        mHeightLocker.setView(vpg_content);

        //2:5
        final int height = FResUtil.getScreenWidth() / 5 * 2;
        FViewUtil.setHeight(vpg_content, height);
    }

    /**
     * Only the first banner's image is measured, so every page shares the height derived from it.
     * A null or empty list updates the adapter but skips both the image load and auto-play.
     */
    public void setData(List<BannerModel> dataList) {
        mAdapter.getDataHolder().setData(dataList);

        if (dataList != null && dataList.size() > 0) {
            Glide.with(this)
                    .asBitmap()
                    .load(dataList.get(0).getImg())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The height is derived from the bitmap's width and height and the
                            // pager's current width at load time. A non-positive result leaves the
                            // initial 2:5 height in place.
                            final int scaleHeight = FViewUtil.getScaleHeight(resource.getWidth(), resource.getHeight(), vpg_content.getWidth());
                            // Re-locking only when the size differs avoids a redundant layout pass
                            // when the same image is loaded again.
                            if (scaleHeight > 0 && scaleHeight != mHeightLocker.getLockSize()) {
                                mHeightLocker.lock(scaleHeight);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

            // Auto-play is started on every call with non-empty data, after the adapter has been
            // given the new list.
            mPagerPlayer.startPlay();
        }
    }
}
