/*
 * Share target for SHARE_MEDIA.QZONE. It has no flag of its own and reads the same QQ flag as
 * SharePlatformQQ, so the two are enabled together.
 */
package com.dx.carmany.module.share.umeng.platform;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformQzone extends SharePlatform
{
    public SharePlatformQzone()
    {
        super(SHARE_MEDIA.QZONE, "QQ空间", R.drawable.umeng_socialize_qzone);
    }

    @Override
    public boolean isEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsQQEnable();
    }
}
