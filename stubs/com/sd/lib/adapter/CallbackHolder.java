// Stand-in for com.sd.lib.adapter (the adapters' callback holder): passes item clicks on to the app's callback.
package com.sd.lib.adapter;

import android.view.View;

import com.sd.lib.adapter.callback.OnItemClickCallback;

public class CallbackHolder<T>
{
    private OnItemClickCallback<T> mOnItemClickCallback;

    public void setOnItemClickCallback(OnItemClickCallback<T> callback)
    {
        mOnItemClickCallback = callback;
    }

    public void notifyItemClickCallback(T model, View view)
    {
        if (mOnItemClickCallback != null)
            mOnItemClickCallback.onItemClick(model, view);
    }

    /**
     * No caller registers a long-click callback, so a long click has no one to reach.
     */
    public void notifyItemLongClickCallback(T model, View view)
    {
    }
}
