// Stand-in for com.sd.lib.utils.extend (FViewSizeLocker): locks the width or height of the view it is given.
package com.sd.lib.utils.extend;

import android.view.View;

import com.sd.lib.utils.FViewUtil;

public class FViewSizeLocker
{
    private final Boundary mBoundary;
    private View mView;
    private int mLockSize;

    public FViewSizeLocker(Boundary boundary)
    {
        mBoundary = boundary;
    }

    public void setView(View view)
    {
        mView = view;
    }

    public void lock(int size)
    {
        mLockSize = size;
        if (mView == null)
            return;
        if (mBoundary == Boundary.Width)
            FViewUtil.setWidth(mView, size);
        else
            FViewUtil.setHeight(mView, size);
    }

    public int getLockSize()
    {
        return mLockSize;
    }

    public enum Boundary
    {
        Width,
        Height
    }
}
