/*
 * Share target for SHARE_MEDIA.WEIXIN. Its enable state is the Wechat flag from
 * ShareStreamInfo.DEFAULT, the same flag SharePlatformWechatCircle reads.
 */
package com.dx.carmany.module.share.umeng.platform;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformWechat extends SharePlatform
{

    public SharePlatformWechat()
    {
        super(SHARE_MEDIA.WEIXIN, "微信", R.drawable.umeng_socialize_wechat);
    }

    @Override
    public boolean isEnable()
    {
        return ShareStreamInfo.DEFAULT.shareIsWechatEnable();
    }
}
