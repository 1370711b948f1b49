/*
 * Immutable description of one share target: the SDK's SHARE_MEDIA value, a display name and an
 * icon resource, with each subclass deciding isEnable.
 */
package com.dx.carmany.module.share.umeng.platform;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class SharePlatform
{
    public final SHARE_MEDIA platform;
    public final String name;
    public final int imageResId;

    public SharePlatform(SHARE_MEDIA platform, String name, int imageResId)
    {
        this.platform = platform;
        this.name = name;
        this.imageResId = imageResId;
    }

    public abstract boolean isEnable();
}
