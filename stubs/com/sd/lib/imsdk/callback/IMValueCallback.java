// Stand-in for com.sd.lib.imsdk (IM model library).
package com.sd.lib.imsdk.callback;

public interface IMValueCallback<T>
{
    void onSuccess(T value);

    void onError(int code, String desc);
}
