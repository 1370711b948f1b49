/*
 * Share target for SHARE_MEDIA.QQ with its own label and icon, enabled whenever
 * ShareStreamInfo.DEFAULT reports the QQ flag as true.
 */
package com.dx.carmany.module.share.umeng.platform;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformQQ extends SharePlatform
{
    public SharePlatformQQ()
    {
        super(SHARE_MEDIA.QQ, "QQ", R.drawable.umeng_socialize_qq);
    }

    @Override
    public boolean isEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsQQEnable();
    }
}
