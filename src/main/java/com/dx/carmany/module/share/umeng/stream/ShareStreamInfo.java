/*
 * Share enable flags, read through DEFAULT, a proxy that FStream's ProxyBuilder builds for this
 * interface.
 */
package com.dx.carmany.module.share.umeng.stream;

import com.sd.lib.stream.FStream;

public interface ShareStreamInfo extends FStream
{
    ShareStreamInfo DEFAULT = new ProxyBuilder().build(ShareStreamInfo.class);

    boolean shareIsWechatEnable();

    boolean shareIsQQEnable();

    boolean shareIsSinaEnable();
}
