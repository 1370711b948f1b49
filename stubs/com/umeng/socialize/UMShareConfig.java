// Stand-in for the Umeng share SDK (com.umeng.socialize): share options; this stand-in only keeps them.
package com.umeng.socialize;

public class UMShareConfig
{
    private boolean mOpenShareEditActivity;
    private int mSinaAuthType;
    private boolean mNeedAuthOnGetUserInfo;

    public void isOpenShareEditActivity(boolean open)
    {
        mOpenShareEditActivity = open;
    }

    public void setSinaAuthType(int type)
    {
        mSinaAuthType = type;
    }

    public void isNeedAuthOnGetUserInfo(boolean need)
    {
        mNeedAuthOnGetUserInfo = need;
    }
}
