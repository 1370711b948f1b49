// Stand-in for com.sd.lib.indicator.view (PagerIndicator): a row of dots, one per page of a ViewPager, the current one
// white and the others grey.
package com.sd.lib.indicator.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout
{
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            update();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager)
    {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                update();
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener()
        {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter)
            {
                watch(newAdapter);
            }
        });
        watch(viewPager.getAdapter());
    }

    private void watch(PagerAdapter adapter)
    {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        update();
    }

    private void update()
    {
        final int count = mAdapter == null ? 0 : mAdapter.getCount();
        final int size = (int) (6 * getResources().getDisplayMetrics().density);
        while (getChildCount() < count)
        {
            final View dot = new View(getContext());
            final LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        if (getChildCount() > count)
            removeViews(count, getChildCount() - count);
        for (int i = 0; i < count; i++)
        {
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == mViewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(drawable);
        }
    }
}
