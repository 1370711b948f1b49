/*
 * Share target for SHARE_MEDIA.SINA, with its own label and icon, enabled by the Sina flag from
 * ShareStreamInfo.DEFAULT.
 */
package com.dx.carmany.module.share.umeng.platform;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformSina extends SharePlatform
{
    public SharePlatformSina()
    {
        super(SHARE_MEDIA.SINA, "新浪", R.drawable.umeng_socialize_sina);
    }

    @Override
    public boolean isEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsSinaEnable();
    }
}
