// Stand-in for com.sd.lib.reqdata (BaseRequestDataTask): execute() keeps the latest callback and runs executeImpl();
// the implementation sets Executing and reports through getExecuteCallback(), which sets the state back to Idle.
package com.sd.lib.reqdata;

public abstract class BaseRequestDataTask<T> implements RequestDataTask<T>
{
    private volatile State mState = State.Idle;
    private volatile ExecuteCallback<T> mCallback;

    private final ExecuteCallback<T> mExecuteCallback = new ExecuteCallback<T>()
    {
        @Override
        public void onSuccess(T data)
        {
            mState = State.Idle;
            final ExecuteCallback<T> callback = mCallback;
            if (callback != null)
                callback.onSuccess(data);
        }

        @Override
        public void onError(int code, String desc)
        {
            mState = State.Idle;
            final ExecuteCallback<T> callback = mCallback;
            if (callback != null)
                callback.onError(code, desc);
        }
    };

    @Override
    public State getState()
    {
        return mState;
    }

    protected void setState(State state)
    {
        mState = state;
    }

    @Override
    public void execute(ExecuteCallback<T> callback)
    {
        mCallback = callback;
        executeImpl();
    }

    protected ExecuteCallback<T> getExecuteCallback()
    {
        return mExecuteCallback;
    }

    protected abstract void executeImpl();

    protected abstract void cancelImpl();
}
