// Stand-in for Album (com.yanzhenjie.album): a result or cancel callback of the picker, called on the main thread.
package com.yanzhenjie.album;

public interface Action<T>
{
    void onAction(T result);
}
