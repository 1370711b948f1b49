package com.dx.carmany.module.chat.stream_impl;

import com.dx.carmany.module.chat.manager.EmojiManager;
import com.dx.carmany.module_common_stream.ComStreamEmojiManager;
import com.sd.lib.stream.FStream;

public class ComStreamEmojiManagerImpl implements ComStreamEmojiManager
{
    @Override
    public int emojiResId(String key)
    {
        return EmojiManager.getInstance().getEmojiRes(key);
    }

    /**
     * Returns a null tag for every interface, so this implementation is not keyed to a tag.
     */
    @Override
    public Object getTagForStream(Class<? extends FStream> apiInterface)
    {
        return null;
    }
}
