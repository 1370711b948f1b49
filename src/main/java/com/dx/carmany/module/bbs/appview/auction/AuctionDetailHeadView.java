/*
 * Renders the head of an auction detail page: an auto-playing image banner with an indicator, the
 * status and title, prices, and a countdown. The banner starts at two-fifths of the screen height
 * and is then locked to a height measured from its first image. Tapping an image opens a preview
 * at that image's index. bindData branches on status. Status 2 shows the current and own price and
 * restarts the countdown timer, and status 3 shows the end price. The timer's onFinish, or a
 * remaining time of zero or less at bind time, calls the callback's onCountDownFinish.
 */
package com.dx.carmany.module.bbs.appview.auction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.AuctionDetailBannerAdapter;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.indicator.view.PagerIndicator;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.extend.FCountDownTimer;
import com.sd.lib.utils.extend.FViewSizeLocker;
import com.sd.lib.viewpager.FViewPager;
import com.sd.lib.viewpager.helper.FPagerPlayer;
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailHeadView extends FControlView
{
    private FViewPager vpg_content;
    private PagerIndicator view_indicator;
    private AuctionDetailBannerAdapter mAdapter;

    private TextView tv_status;
    private TextView tv_title;

    private LinearLayout ll_current_price;
    private TextView tv_current_price;
    private LinearLayout ll_my_price;
    private TextView tv_my_price;
    private LinearLayout ll_end_price;
    private TextView tv_end_price;
    private TextView tv_distance_time;

    private Callback mCallback;
    private final FPagerPlayer mPagerPlayer = new FPagerPlayer();
    private final FViewSizeLocker mHeightLocker = new FViewSizeLocker(FViewSizeLocker.Boundary.Height);

    public AuctionDetailHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_auction_detail_head);

        vpg_content = (FViewPager) findViewById(R.id.vpg_content);
        view_indicator = (PagerIndicator) findViewById(R.id.view_indicator);
        mAdapter = new AuctionDetailBannerAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<String>()
        {
            @Override
            public void onItemClick(String item, View v)
            {
                // The preview gets the tapped item's position and a new ArrayList holding every
                // banner URL.
                int index = mAdapter.getItemPosition(item);
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(mAdapter.getDataHolder().getData());
                ComStreamPageLauncher.DEFAULT.openImagePreview(getActivity(),index, urls);
            }
        });
        vpg_content.setAdapter(mAdapter);
        mPagerPlayer.setViewPager(vpg_content);
        view_indicator.setViewPager(vpg_content);
        // The locker is bound to the pager, so later lock calls in setBanner set the pager's
        // height.
        mHeightLocker.setView(vpg_content);
        int screenHeight = FResUtil.getScreenHeight();
        // The division runs before the multiplication in integers. For example, a screen height of
        // 1920 gives 1920 / 5 = 384, and 384 * 2 = 768.
        FViewUtil.setHeight(vpg_content, screenHeight / 5 * 2);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_current_price = (LinearLayout) findViewById(R.id.ll_current_price);
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        ll_my_price = (LinearLayout) findViewById(R.id.ll_my_price);
        tv_my_price = (TextView) findViewById(R.id.tv_my_price);
        ll_end_price = (LinearLayout) findViewById(R.id.ll_end_price);
        tv_end_price = (TextView) findViewById(R.id.tv_end_price);
        tv_distance_time = (TextView) findViewById(R.id.tv_distance_time);
    }

    public void bindData(BbsAuctionModel model)
    {
        setBanner(model.getImages());
        tv_status.setText(model.getAuction());
        tv_title.setText(model.getTitle());

        int status = model.getStatus();
        if (status == 2)
        {
            ll_end_price.setVisibility(View.GONE);
            ll_current_price.setVisibility(View.VISIBLE);
            tv_current_price.setText(model.getCurrentPrice());
            ll_my_price.setVisibility(View.VISIBLE);
            tv_my_price.setText(model.getMyPrice());
            tv_status.setBackgroundResource(R.drawable.res_layer_main_color_corner);

            // The time limit is taken as seconds and converted to milliseconds. For example,
            // "3600" gives 3,600,000.
            long limitMillis = FNumberUtil.getLong(model.getTimeLimit()) * 1000L;

            // newAuctionTime is subtracted directly from System.currentTimeMillis, so it is
            // treated as epoch milliseconds.
            long newAuctionTime = FNumberUtil.getLong(model.getNewAuctionTime());
            long elapsedMillis = System.currentTimeMillis() - newAuctionTime;
            // Remaining time is the limit minus the elapsed time; zero or less means the limit has passed.
            // Example: limit 3,600,000 ms, elapsed 4,000,000 ms, no time left.
            long downMillis = limitMillis - elapsedMillis;
            // Stopping first means a repeated bindData restarts the countdown from the newly
            // computed remaining time.
            mCountDownTimer.stop();
            if (downMillis > 0)
            {
                // The timer ticks every 1000 ms, and each tick rewrites tv_distance_time.
                mCountDownTimer.start(downMillis, 1000);
            } else
            {
                // getDownTimer(0) returns the seconds-only form with 0. The finish callback is
                // then called right away instead of through the timer.
                tv_distance_time.setText(getDownTimer(0));
                if (mCallback != null)
                {
                    mCallback.onCountDownFinish();
                }
            }

        } else if (status == 3)
        {
            // Status 3 swaps the current and own price rows for the end price row, and no
            // countdown is started or stopped.
            ll_end_price.setVisibility(View.VISIBLE);
            ll_current_price.setVisibility(View.GONE);
            ll_my_price.setVisibility(View.GONE);
            tv_end_price.setText(model.getCurrentPrice());
            tv_status.setBackgroundResource(R.drawable.res_layer_gray_corner_all);
        }

    }

    public interface Callback
    {
        void onCountDownFinish();
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    private void setBanner(List<String> dataList)
    {
        // The data is set before the empty check, so the adapter always gets the new list, even an
        // empty one.
        mAdapter.getDataHolder().setData(dataList);

        // With no images, no height is measured and auto-play is not started.
        if (FCollectionUtil.isEmpty(dataList))
            return;

        // Only the first image is loaded, as a bitmap, to measure its size for the pager height.
        Glide.with(this)
                .asBitmap()
                .load(dataList.get(0))
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        int height = FViewUtil.getScaleHeight(resource.getWidth(),
                                resource.getHeight(), vpg_content.getWidth());
                        // Only a positive height that differs from the current lock size is
                        // applied, so a zero result leaves the height unchanged.
                        if (height > 0 && height != mHeightLocker.getLockSize())
                            mHeightLocker.lock(height);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {

                    }
                });

        // Auto-play starts right after the load request is made, without waiting for the bitmap.
        mPagerPlayer.startPlay();
    }

    /**
     * onTick formats the remaining time into tv_distance_time, and onFinish calls
     * onCountDownFinish if a callback is set.
     */
    private final FCountDownTimer mCountDownTimer = new FCountDownTimer()
    {
        @Override
        protected void onTick(long millisLeft)
        {
            tv_distance_time.setText(getDownTimer(millisLeft));
        }

        @Override
        protected void onFinish()
        {
            if (mCallback != null)
            {
                mCallback.onCountDownFinish();
            }
        }
    };

    private String getDownTimer(long millis)
    {
        // Integer division drops the sub-second part. For example, 1999 ms becomes 1 s.
        long totalSeconds = millis / 1000;//毫秒转换为秒

        // For 90,061,000 ms, totalSeconds is 90061, which gives day 1, hour 25 - 24 = 1, minute
        // 1501 - 1440 - 60 = 1 and second 1.
        long day = totalSeconds / (60 * 60 * 24);
        long hour = (totalSeconds / (60 * 60) - day * 24);
        long minute = (totalSeconds / 60 - day * 24 * 60 - hour * 60);
        long second = (totalSeconds - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);


        // Leading zero units are dropped, so 125 s gives the minutes-and-seconds form, 2 and 5. A
        // zero unit after a non-zero one is still printed, as in 1 day 0 hours.
        if ((hour + day + minute) == 0)
        {
            return second + "秒";
        } else if ((hour + day) == 0)
        {
            return minute + "分钟" + second + "秒";
        } else if (day == 0)
        {
            return hour + "小时" + minute + "分钟" + second + "秒";
        } else
        {
            return day + "天" + hour + "小时" + minute + "分钟" + second + "秒";
        }
    }
}
