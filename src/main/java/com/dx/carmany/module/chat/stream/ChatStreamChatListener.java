package com.dx.carmany.module.chat.stream;

import com.sd.lib.stream.FStream;

public interface ChatStreamChatListener extends FStream
{
    /**
     * Shared proxy that forwards each call to the registered stream listeners.
     */
    ChatStreamChatListener DEFAULT = new ProxyBuilder().build(ChatStreamChatListener.class);

    void chatOnChatStart(String chatId);

    void chatOnChatStop(String chatId);
}
