/*
 * Stores a beauty setting's integer progress and leaves conversion to the SDK's parameter type T
 * to subclasses.
 */
package com.dx.carmany.module_livesdk.beauty;

/**
 * 美颜基类
 */
public abstract class BaseBeauty<T>
{
    private int mProgress;

    public int getProgress()
    {
        return mProgress;
    }

    public void setProgress(int progress)
    {
        // Repeating the current value, including the initial 0, skips the hook.
        if (mProgress != progress)
        {
            mProgress = progress;
            onProgressChanged(progress);
        }
    }

    /**
     * 进度改变时回调
     *
     * @param intProgress
     */
    protected void onProgressChanged(int intProgress)
    {

    }

    /**
     * 返回传递给SDK的参数值
     *
     * @return
     */
    public abstract T getTransformProgress();
}
