// Stand-in for com.sd.lib.imsdk (IM model library): the kind of a conversation.
package com.sd.lib.imsdk;

public enum IMConversationType
{
    single,
    group
}
