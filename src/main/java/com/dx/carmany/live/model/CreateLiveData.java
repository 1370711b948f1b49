package com.dx.carmany.live.model;

import com.sd.lib.cache.FCache;

import java.io.Serializable;

/**
 * The anchor's room while it is live. It is kept in the app's cache from the start of the push until the room is
 * closed, so that a room left open (the app was killed) can be resumed or closed at the next start.
 */
public class CreateLiveData implements Serializable
{
    private String roomId;
    private String pushUrl;
    private String groupId;
    private String title;

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public String getPushUrl()
    {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl)
    {
        this.pushUrl = pushUrl;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void saveLocal()
    {
        FCache.disk().cacheObject().put(this, CreateLiveData.class);
    }

    /**
     * The saved room, null when none is saved.
     */
    public static CreateLiveData getLocal()
    {
        return FCache.disk().cacheObject().get(CreateLiveData.class);
    }

    public static void removeLocal()
    {
        FCache.disk().cacheObject().remove(CreateLiveData.class);
    }
}
