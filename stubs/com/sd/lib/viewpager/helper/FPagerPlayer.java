// Stand-in for com.sd.lib.viewpager.helper (FPagerPlayer): turns a ViewPager to its next page (after the last, the
// first) every 5 seconds while the pager is attached to a window.
package com.sd.lib.viewpager.helper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class FPagerPlayer
{
    private static final long INTERVAL = 5000;

    private ViewPager mViewPager;
    private boolean mPlaying;

    private final Runnable mPlayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mPlaying)
                return;
            if (!mViewPager.isAttachedToWindow())
            {
                mPlaying = false;
                return;
            }
            final PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1)
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            mViewPager.postDelayed(this, INTERVAL);
        }
    };

    public void setViewPager(ViewPager viewPager)
    {
        if (mViewPager != null)
            mViewPager.removeCallbacks(mPlayRunnable);
        mPlaying = false;
        mViewPager = viewPager;
    }

    public void startPlay()
    {
        if (mViewPager == null || mPlaying)
            return;
        mPlaying = true;
        mViewPager.postDelayed(mPlayRunnable, INTERVAL);
    }
}
