// Stand-in for com.sd.lib.selectmanager (FSelectViewManager): an FSelectManager over views; tapping an item view
// performs a click on it and each view's selected state follows the selection.
package com.sd.lib.selectmanager;

import android.view.View;

public class FSelectViewManager<T extends View> extends FSelectManager<T>
{
    public FSelectViewManager()
    {
        addCallback(new Callback<T>()
        {
            @Override
            public void onSelectedChanged(boolean selected, T item)
            {
                item.setSelected(selected);
            }
        });
    }

    @Override
    public void setItems(T... items)
    {
        super.setItems(items);
        if (items == null)
            return;
        for (final T item : items)
        {
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    performClick(item);
                }
            });
        }
    }
}
