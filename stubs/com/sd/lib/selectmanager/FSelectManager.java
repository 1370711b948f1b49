// Stand-in for com.sd.lib.selectmanager (FSelectManager): selection state over a list of items, with change callbacks
// and an interceptor that can veto a requested change. Mode defaults to SINGLE_MUST_ONE_SELECTED.
package com.sd.lib.selectmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FSelectManager<T> implements SelectManager<T>
{
    private final List<T> mItems;
    private final List<T> mSelected = new ArrayList<>();
    private final List<Callback<T>> mCallbacks = new ArrayList<>();
    private Mode mMode = Mode.SINGLE_MUST_ONE_SELECTED;
    private SelectedInterceptor<T> mInterceptor;

    public FSelectManager()
    {
        this(new ArrayList<T>());
    }

    /**
     * @param items the list the items are read from, kept as it is (for example an adapter's data)
     */
    protected FSelectManager(List<T> items)
    {
        mItems = items;
    }

    @Override
    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    @Override
    public void setItems(T... items)
    {
        clearSelected();
        mItems.clear();
        if (items != null)
            mItems.addAll(Arrays.asList(items));
    }

    @Override
    public void setSelected(T item, boolean selected)
    {
        if (!mItems.contains(item) || isSelected(item) == selected)
            return;
        if (!selected && mSelected.size() == 1)
            return;
        if (mInterceptor != null && mInterceptor.interceptItem(item, selected))
            return;

        if (selected)
        {
            if (mMode == Mode.SINGLE_MUST_ONE_SELECTED)
            {
                for (T other : new ArrayList<>(mSelected))
                {
                    mSelected.remove(other);
                    notifyCallbacks(false, other);
                }
            }
            mSelected.add(item);
        } else
        {
            mSelected.remove(item);
        }
        notifyCallbacks(selected, item);
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        if (index >= 0 && index < mItems.size())
            setSelected(mItems.get(index), selected);
    }

    @Override
    public void clearSelected()
    {
        for (T item : new ArrayList<>(mSelected))
        {
            mSelected.remove(item);
            notifyCallbacks(false, item);
        }
    }

    @Override
    public void performClick(T item)
    {
        if (mMode == Mode.SINGLE_MUST_ONE_SELECTED)
            setSelected(item, true);
        else
            setSelected(item, !isSelected(item));
    }

    @Override
    public void performClick(int index)
    {
        if (index >= 0 && index < mItems.size())
            performClick(mItems.get(index));
    }

    @Override
    public boolean isSelected(T item)
    {
        return mSelected.contains(item);
    }

    @Override
    public T getSelectedItem()
    {
        final List<T> list = getSelectedItems();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The selected items in the order of the items.
     */
    @Override
    public List<T> getSelectedItems()
    {
        final List<T> list = new ArrayList<>();
        for (T item : mItems)
        {
            if (mSelected.contains(item))
                list.add(item);
        }
        return list;
    }

    @Override
    public void addCallback(Callback<T> callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    @Override
    public void setSelectedInterceptor(SelectedInterceptor<T> interceptor)
    {
        mInterceptor = interceptor;
    }

    private void notifyCallbacks(boolean selected, T item)
    {
        for (Callback<T> callback : new ArrayList<>(mCallbacks))
        {
            callback.onSelectedChanged(selected, item);
        }
    }
}
