/*
 * Reports QQ, Sina and WeChat sharing as enabled. Each method returns a fixed true and consults no
 * state, so all three options are always offered.
 */
package com.dx.carmany.stream_impl;

import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.sd.lib.stream.FStream;

public class ShareStreamInfoImpl implements ShareStreamInfo {

    @Override
    public boolean shareIsQQEnable() {
        return true;
    }

    @Override
    public boolean shareIsSinaEnable() {
        return true;
    }

    @Override
    public boolean shareIsWechatEnable() {
        return true;
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }
}
