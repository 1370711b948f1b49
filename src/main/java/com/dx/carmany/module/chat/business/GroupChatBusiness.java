/*
 * Chat business bound to a group conversation identified by targetId.
 */
package com.dx.carmany.module.chat.business;

import com.sd.lib.imsdk.IMConversationType;

public class GroupChatBusiness extends ChatBusiness
{
    public GroupChatBusiness(String tag, String targetId)
    {
        super(tag, targetId, IMConversationType.group);
    }
}
