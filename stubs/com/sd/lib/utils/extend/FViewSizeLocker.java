// Stand-in for com.sd.lib.utils.extend (FViewSizeLocker): remembers a locked width or height (the app attaches no view).
package com.sd.lib.utils.extend;

public class FViewSizeLocker
{
    private int mLockSize;

    public FViewSizeLocker(Boundary boundary)
    {
    }

    public void lock(int size)
    {
        mLockSize = size;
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
