package com.dx.carmany.live.model;

/**
 * The room made by /live/addLiveRoom: its id, push URL and chat group.
 */
public class LiveCreateModel {
    private String liveRoomId;
    private String pushUrl;
    private String groupId;

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
