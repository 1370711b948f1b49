// Stand-in for com.sd.lib.adapter (FSimplePagerAdapter): an FPagerAdapter whose pages inflate getLayoutId and are bound
// by onBindData; getItemPosition gives an item's index in the data.
package com.sd.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FSimplePagerAdapter<T> extends FPagerAdapter<T>
{
    private final CallbackHolder<T> mCallbackHolder = new CallbackHolder<>();

    public FSimplePagerAdapter()
    {
        super();
    }

    public CallbackHolder<T> getCallbackHolder()
    {
        return mCallbackHolder;
    }

    @Override
    public View getView(ViewGroup container, int position)
    {
        final View view = LayoutInflater.from(container.getContext()).inflate(getLayoutId(position, container), container, false);
        onBindData(position, view, container, getDataHolder().get(position));
        return view;
    }

    /**
     * The index of the item in the data, or POSITION_NONE. The pager asks this for its page views, which are never
     * items, so after notifyDataSetChanged every page is made again.
     */
    @Override
    public int getItemPosition(Object item)
    {
        final int index = getDataHolder().getData().indexOf(item);
        return index < 0 ? POSITION_NONE : index;
    }

    public abstract int getLayoutId(int position, ViewGroup container);

    public abstract void onBindData(int position, View convertView, ViewGroup container, T model);
}
