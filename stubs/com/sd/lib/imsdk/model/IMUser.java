// Stand-in for com.sd.lib.imsdk (IM model library): an IM user (id) with the app's ext fields.
package com.sd.lib.imsdk.model;

public class IMUser
{
    private final String id;

    private String extId;
    private String extName;
    private String extAvatar;
    private String extExtra;

    public IMUser(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String getExtId()
    {
        return extId;
    }

    public void setExtId(String extId)
    {
        this.extId = extId;
    }

    public String getExtName()
    {
        return extName;
    }

    public void setExtName(String extName)
    {
        this.extName = extName;
    }

    public String getExtAvatar()
    {
        return extAvatar;
    }

    public void setExtAvatar(String extAvatar)
    {
        this.extAvatar = extAvatar;
    }

    public String getExtExtra()
    {
        return extExtra;
    }

    public void setExtExtra(String extExtra)
    {
        this.extExtra = extExtra;
    }
}
