// Stand-in for Album (com.yanzhenjie.album): a callback for one item of the gallery, called on the main thread.
package com.yanzhenjie.album;

import android.content.Context;

public interface ItemAction<T>
{
    void onAction(Context context, T item);
}
