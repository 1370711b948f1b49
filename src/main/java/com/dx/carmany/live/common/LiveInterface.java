/*
 * Static helpers for the live-room endpoints. Each one builds a POST request through the inherited
 * post() method, puts the room or live id into the request parameters, and executes it with the
 * caller's callback. Each returns the RequestHandler that execute gives back. Every method has the
 * same shape: path, parameters, execute. The enter and quit helpers hold no logic of their own;
 * they route into the shared viewer-membership call with a fixed status, so both hit the same
 * endpoint.
 */
package com.dx.carmany.live.common;

import com.dx.carmany.live.model.LiveViewerCountModel;
import com.dx.carmany.live.model.resp_data.LiveShareResponseData;
import com.dx.carmany.live.model.resp_data.LiveViewerListResponseData;
import com.dx.carmany.live.model.resp_data.RoomInfoResponseData;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.http.RequestHandler;

/**
 * 直播间接口类
 */
public class LiveInterface extends AppHttpUtils
{
    /**
     * 获取直播间信息
     *
     * @param id       直播间id
     * @param callback
     * @return
     */
    public static RequestHandler requestRoomInfo(String id, AppRequestCallback<RoomInfoResponseData> callback)
    {
        // The id goes under the key "id", the same key the close-live call uses, while the viewer
        // calls send "roomId".
        final IPostRequest request = post("/live/QueryRoomInfo");
        request.getParams()
                .put("id", id);

        return request.execute(callback);
    }

    /**
     * 举报直播间
     *
     * @param liveId
     * @param callback
     * @return
     */
    public static RequestHandler requestReportRoom(String liveId, AppRequestCallback<String> callback)
    {
        // The report call is the only method here that sends its id under the key "liveId".
        final IPostRequest request = post("/live/addLiveReport");
        request.getParams()
                .put("liveId", liveId);
        return request.execute(callback);
    }

    /**
     * 结束直播
     *
     * @param id
     * @param callback
     * @return
     */
    public static RequestHandler requestCloseLive(String id, AppRequestCallback<String> callback)
    {
        // Posts the room id to the unlive endpoint; StopLiveHandler repeats this call on each of
        // its retry attempts.
        final IPostRequest request = post("/live/UnLiveById");
        request.getParams()
                .put("id", id);
        return request.execute(callback);
    }

    /**
     * 直播间观众列表
     *
     * @param roomId
     * @param callback
     * @return
     */
    public static RequestHandler requestViewerList(String roomId, AppRequestCallback<LiveViewerListResponseData> callback)
    {
        final IPostRequest request = post("/live/queryLiveMan");
        request.getParams()
                .put("roomId", roomId);
        return request.execute(callback);
    }

    /**
     * 直播间观众人数
     *
     * @param roomId
     * @param callback
     * @return
     */
    public static RequestHandler requestViewerCount(String roomId, AppRequestCallback<LiveViewerCountModel> callback)
    {
        final IPostRequest request = post("/live/queryLiveNum");
        request.getParams()
                .put("roomId", roomId);
        return request.execute(callback);
    }

    /**
     * 进入直播间传1，退出直播间传0
     *
     * @param roomId
     * @param status
     * @param callback
     * @return
     */
    public static RequestHandler requestLiveRoomMan(String roomId, int status, AppRequestCallback<String> callback)
    {
        // The status is 1 on entering and 0 on leaving. The two wrappers below are the only
        // callers shown, and they pass exactly those values, put beside roomId in one parameter
        // chain.
        final IPostRequest request = post("/live/addLiveRoomMan");
        request.getParams()
                .put("roomId", roomId)
                .put("status", status);
        return request.execute(callback);
    }

    /**
     * 进入直播间
     *
     * @param roomId
     * @param callback
     * @return
     */
    public static RequestHandler requestLiveRoomIn(String roomId, AppRequestCallback<String> callback)
    {
        // Example: requestLiveRoomIn("42", cb) becomes requestLiveRoomMan("42", 1, cb), which
        // posts roomId=42 and status=1 to addLiveRoomMan.
        return requestLiveRoomMan(roomId, 1, callback);
    }

    /**
     * 退出直播间
     *
     * @param roomId
     * @param callback
     * @return
     */
    public static RequestHandler requestLiveRoomQuit(String roomId, AppRequestCallback<String> callback)
    {
        // Same endpoint as entering, but with status 0, so the server tells entry from exit only
        // by this flag.
        return requestLiveRoomMan(roomId, 0, callback);
    }

    /**
     * 分享直播间的接口
     *
     * @param roomId
     * @param callback
     * @return
     */
    public static RequestHandler requestLiveShare(String roomId, AppRequestCallback<LiveShareResponseData> callback)
    {
        // Unlike the other paths, this one sits under /common rather than /live. Its response is
        // read as LiveShareResponseData, which carries a share model.
        final IPostRequest request = post("/common/live/shareTCarLive");
        request.getParams().put("roomId", roomId);
        return request.execute(callback);
    }
}
