// Stand-in for com.sd.lib.adapter (the adapters' data holder): the list behind an adapter; every change tells the
// adapter to refresh.
package com.sd.lib.adapter;

import java.util.ArrayList;
import java.util.List;

public class DataHolder<T>
{
    private final List<T> mData = new ArrayList<>();
    private final Runnable mOnChanged;

    /**
     * onChanged runs after every change; a subclass may turn the items it is given into the items it keeps.
     */
    protected DataHolder(Runnable onChanged)
    {
        mOnChanged = onChanged;
    }

    /**
     * Replaces the items; null clears them. The list given is copied, the holder keeps its own.
     */
    public void setData(List<? extends T> list)
    {
        mData.clear();
        if (list != null)
            mData.addAll(list);
        mOnChanged.run();
    }

    public void addData(List<? extends T> list)
    {
        if (list == null || list.isEmpty())
            return;
        mData.addAll(list);
        mOnChanged.run();
    }

    public void addData(int index, List<? extends T> list)
    {
        if (list == null || list.isEmpty())
            return;
        mData.addAll(index, list);
        mOnChanged.run();
    }

    public void addData(T item)
    {
        mData.add(item);
        mOnChanged.run();
    }

    public void updateData(int index, T item)
    {
        if (index < 0 || index >= mData.size())
            return;
        mData.set(index, item);
        mOnChanged.run();
    }

    public void removeData(int index)
    {
        if (index < 0 || index >= mData.size())
            return;
        mData.remove(index);
        mOnChanged.run();
    }

    public void removeData(T item)
    {
        if (mData.remove(item))
            mOnChanged.run();
    }

    /**
     * The holder's own list: changes made to it directly are not announced.
     */
    public List<T> getData()
    {
        return mData;
    }

    public T get(int index)
    {
        return mData.get(index);
    }

    public int size()
    {
        return mData.size();
    }
}
