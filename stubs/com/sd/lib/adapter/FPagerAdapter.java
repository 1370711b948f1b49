// Stand-in for com.sd.lib.adapter (FPagerAdapter): a PagerAdapter over a DataHolder list; getView gives the page for a
// position.
package com.sd.lib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FPagerAdapter<T> extends PagerAdapter
{
    private final DataHolder<T> mDataHolder = new DataHolder<>(this::notifyDataSetChanged);

    /**
     * Pages are made with their container's context; the activity is not needed for that.
     */
    public FPagerAdapter(Activity activity)
    {
    }

    FPagerAdapter()
    {
    }

    public DataHolder<T> getDataHolder()
    {
        return mDataHolder;
    }

    @Override
    public int getCount()
    {
        return mDataHolder.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    public abstract View getView(ViewGroup container, int position);
}
