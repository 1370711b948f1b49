// Stand-in for com.sd.lib.adapter (FSimpleAdapter): a BaseAdapter over a DataHolder list; a new item view inflates
// getLayoutId and every item is bound by onBindData.
package com.sd.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FSimpleAdapter<T> extends BaseAdapter
{
    private final DataHolder<T> mDataHolder = new DataHolder<>(this::notifyDataSetChanged);
    private final CallbackHolder<T> mCallbackHolder = new CallbackHolder<>();

    public DataHolder<T> getDataHolder()
    {
        return mDataHolder;
    }

    public CallbackHolder<T> getCallbackHolder()
    {
        return mCallbackHolder;
    }

    /**
     * A view inside an item view.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id, View convertView)
    {
        return (V) convertView.findViewById(id);
    }

    @Override
    public int getCount()
    {
        return mDataHolder.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDataHolder.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            final int layoutId = getLayoutId(position, null, parent);
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        onBindData(position, convertView, parent, getItem(position));
        return convertView;
    }

    public abstract int getLayoutId(int position, View convertView, ViewGroup parent);

    public abstract void onBindData(int position, View convertView, ViewGroup parent, T model);
}
