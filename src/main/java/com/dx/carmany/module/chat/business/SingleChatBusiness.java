/*
 * Chat business bound to a one-to-one conversation identified by targetId.
 */
package com.dx.carmany.module.chat.business;

import com.sd.lib.imsdk.IMConversationType;

public class SingleChatBusiness extends ChatBusiness
{
    public SingleChatBusiness(String tag, String targetId)
    {
        super(tag, targetId, IMConversationType.single);
    }
}
