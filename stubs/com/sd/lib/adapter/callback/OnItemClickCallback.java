// Stand-in for com.sd.lib.adapter.callback (OnItemClickCallback): an adapter item was clicked.
package com.sd.lib.adapter.callback;

import android.view.View;

public interface OnItemClickCallback<T>
{
    void onItemClick(T model, View view);
}
