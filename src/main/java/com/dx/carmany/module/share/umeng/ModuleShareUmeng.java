/*
 * Sets up Umeng sharing. It builds a share config that turns on the share edit screen, sets the
 * Sina auth type to 1 and requires authorization when fetching user info. It installs that config
 * on the UMShareAPI for the given context, then initializes the WeChat, QQ and Sina share
 * libraries.
 */
package com.dx.carmany.module.share.umeng;

import android.content.Context;

import com.sd.umeng.sdk.share.qqfull.FLibUmengShareQQ;
import com.sd.umeng.sdk.share.sinafull.FLibUmengShareSina;
import com.sd.umeng.sdk.share.wechatfull.FLibUmengShareWechat;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class ModuleShareUmeng
{
    private ModuleShareUmeng()
    {
    }

    public static void init(Context context)
    {
        UMShareConfig config = new UMShareConfig();
        config.isOpenShareEditActivity(true);
        config.setSinaAuthType(1);
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);

        FLibUmengShareWechat.init(context);
        FLibUmengShareQQ.init(context);
        FLibUmengShareSina.init(context);
    }
}
