/*
 * Error codes specific to this app, added to the SDK's IMCode for not-connected, cancelled and
 * group-chat failures.
 */
package com.dx.carmany.module.im.constant;

import com.sd.lib.imsdk.constant.IMCode;

public class AppIMCode extends IMCode
{
    /**
     * 未连接
     */
    public static final int ERROR_NOT_CONNECTED = 1000;

    /**
     * 被取消
     */
    public static final int ERROR_CANCELLED = 2000;

    /**
     * 群聊错误
     */
    public static final int ERROR_GROUP_CHAT = 3000;
}
