package com.dx.carmany.module_common_stream;

import com.sd.lib.stream.FStream;

/**
 * emoji管理
 */
public interface ComStreamEmojiManager extends FStream
{
    /**
     * 代理
     */
    ComStreamEmojiManager DEFAULT = new ProxyBuilder().build(ComStreamEmojiManager.class);

    /**
     * 返回emoji对应的图片ResId
     *
     * @param name
     * @return
     */
    int emojiResId(String name);
}
