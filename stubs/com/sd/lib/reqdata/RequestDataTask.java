// Stand-in for com.sd.lib.reqdata (RequestDataTask): a task that fetches one piece of data for a callback.
package com.sd.lib.reqdata;

public interface RequestDataTask<T>
{
    State getState();

    void execute(ExecuteCallback<T> callback);

    enum State
    {
        Idle,
        Executing
    }

    interface ExecuteCallback<T>
    {
        void onSuccess(T data);

        void onError(int code, String desc);
    }
}
