/*
 * Static shortcuts that read each flag from ShareStreamInfo.DEFAULT; isShareEnable is true when
 * any of the Wechat, QQ or Sina flags is set and false only when all three are off.
 */
package com.dx.carmany.module.share.umeng.common;

import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;

public class UmengShareManager
{
    public static boolean isWechatEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsWechatEnable();
    }

    public static boolean isQQEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsQQEnable();
    }

    public static boolean isSinaEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsSinaEnable();
    }

    public static boolean isShareEnable()
    {
        return isWechatEnable() || isQQEnable() || isSinaEnable();
    }
}
