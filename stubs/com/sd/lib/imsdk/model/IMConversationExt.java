// Stand-in for com.sd.lib.imsdk (IM model library): the app's ext fields of a conversation.
package com.sd.lib.imsdk.model;

public class IMConversationExt
{
    private String id;
    private String name;
    private String avatar;
    private String extra;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
}
