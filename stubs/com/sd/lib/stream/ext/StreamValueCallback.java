// Stand-in for com.sd.lib.stream.ext (StreamValueCallback): a value-or-error callback passed through streams.
package com.sd.lib.stream.ext;

public interface StreamValueCallback<T>
{
    void onSuccess(T value);

    void onError(int code, String desc);
}
