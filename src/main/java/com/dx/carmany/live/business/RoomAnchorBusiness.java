/*
 * Anchor-side room logic on top of RoomBusiness: it keeps the data of the created live session,
 * and quitting starts a StopLiveHandler for the room and notifies AnchorQuitRoomCallback
 * listeners.
 */
package com.dx.carmany.live.business;

import com.dx.carmany.live.common.StopLiveHandler;
import com.dx.carmany.live.model.CreateLiveData;
import com.sd.lib.stream.FStream;

/** 主播房间 */
public class RoomAnchorBusiness extends RoomBusiness {

    private CreateLiveData mCreateLiveData;

    public RoomAnchorBusiness(String tag) {
        super(tag);
    }

    public CreateLiveData getCreateLiveData() {
        return mCreateLiveData;
    }

    /**
     * Null is rejected; the room id is taken from the data before the viewer count is requested,
     * because that request reads getRoomId().
     */
    public void setCreateLiveData(CreateLiveData data) {
        if (data == null) throw new NullPointerException("data is null");

        mCreateLiveData = data;
        setRoomId(data.getRoomId());
        requestRoomViewerCount();
    }

    public void quitRoom() {
        new StopLiveHandler(getRoomId()).start();
        // Listeners are notified right after start() is called on the stop handler.
        this.getStream(AnchorQuitRoomCallback.class).bsAnchorQuitRoom();
    }

    public interface AnchorQuitRoomCallback extends FStream {
        void bsAnchorQuitRoom();
    }
}
