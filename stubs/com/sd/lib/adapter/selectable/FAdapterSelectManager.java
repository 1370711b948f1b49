// Stand-in for com.sd.lib.adapter.selectable (FAdapterSelectManager): an FSelectManager over an adapter's data; the
// adapter rebinds its rows when the selection changes.
package com.sd.lib.adapter.selectable;

import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.selectmanager.FSelectManager;

public class FAdapterSelectManager<T> extends FSelectManager<T>
{
    public FAdapterSelectManager(final FSimpleRecyclerAdapter<T> adapter)
    {
        super(adapter.getDataHolder().getData());
        addCallback(new Callback<T>()
        {
            @Override
            public void onSelectedChanged(boolean selected, T item)
            {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
