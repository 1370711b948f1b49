package com.dx.carmany.live.business;

import android.text.TextUtils;

import com.dx.carmany.live.common.LiveInterface;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.stream.FStream;

/** 观众房间 */
public class RoomViewerBusiness extends RoomBusiness {

    public RoomViewerBusiness(String tag) {
        super(tag);
    }

    /** 举报房间 */
    public void requestReportRoomInfo() {
        // Without a room id no report request is sent and no callback fires.
        if (TextUtils.isEmpty(getRoomId())) return;

        LiveInterface.requestReportRoom(getRoomId(), new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Listeners are notified in onFinish so they hear about every report the server
                // answered, whether it succeeds or fails; a network error has no response.
                if (getBaseResponse() != null)
                    getStream(RequestReportRoomCallback.class).bsRequestReportRoomFinish(getBaseResponse());
            }
        });
    }

    public interface RequestReportRoomCallback extends FStream {
        void bsRequestReportRoomFinish(BaseResponse response);
    }
}
