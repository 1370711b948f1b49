/*
 * Runs the HTTP requests for one live room, whose id callers set first, and reports results to
 * FStream callback interfaces. requestRoomInfo cancels pending requests, then fetches room info,
 * enters the room and asks for the viewer count. A successful count restarts a 10-second timer
 * whose finish asks for the count again, so counting keeps polling until cancelRequest stops the
 * timer. Errors with code 6003 from the info, count or share requests go to
 * RequestRoomCloseCallback instead of an error callback. Each request handler is kept in a field
 * so cancelRequest, run on quit and destroy, can cancel them all.
 */
package com.dx.carmany.live.business;

import com.dx.carmany.live.common.LiveInterface;
import com.dx.carmany.live.model.LiveShareModel;
import com.dx.carmany.live.model.LiveViewerCountModel;
import com.dx.carmany.live.model.resp_data.LiveShareResponseData;
import com.dx.carmany.live.model.resp_data.RoomInfoResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.http.RequestHandler;
import com.sd.lib.stream.FStream;
import com.sd.lib.utils.extend.FCountDownTimer;
import com.sd.libcore.business.FBusiness;

/** 房间业务的基类 */
public class RoomBusiness extends FBusiness {
    private String mRoomId;

    public RoomBusiness(String tag) {
        super(tag);
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * One handler per request kind; cancelRequest cancels each that is not null and clears the
     * field.
     */
    private RequestHandler mRequestHandlerRoomInfo;
    private RequestHandler mRequestHandlerRoomIn;
    private RequestHandler mRequestHandlerRoomQuit;
    private RequestHandler mRequestHandlerRoomViewerCount;
    private RequestHandler mRequestHandlerRoomShare;

    private FCountDownTimer mTimer;

    /** 获取房间信息 */
    public void requestRoomInfo() {
        // This also stops the polling timer; the count request sent below restarts it once it
        // succeeds.
        cancelRequest();
        mRequestHandlerRoomInfo = LiveInterface.requestRoomInfo(mRoomId, new AppRequestCallback<RoomInfoResponseData>() {
            @Override
            public void onSuccess() {
                getStream(RequestRoomInfoCallback.class).bsRequestRoomInfoSuccess(getBaseResponse(), getData());
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                // The response is checked for null before reading its code, since the error may
                // carry no base response.
                if (getBaseResponse() != null && getBaseResponse().getCode() == 6003) {
                    getStream(RequestRoomCloseCallback.class).bsRequestRoomClose();
                } else {
                    getStream(RequestRoomInfoCallback.class).bsRequestRoomInfoError(String.valueOf(e));
                }
            }
        });
        // Entering the room and counting viewers are sent at once, without waiting for the room
        // info result.
        requestRoomIn();
        requestRoomViewerCount();
    }

    public interface RequestRoomInfoCallback extends FStream {
        void bsRequestRoomInfoSuccess(BaseResponse response, RoomInfoResponseData data);

        void bsRequestRoomInfoError(String error);
    }

    public interface RequestRoomCloseCallback extends FStream {
        void bsRequestRoomClose();
    }

    /**
     * Created lazily and reused; cancelRequest calls getTimer().stop(), so the timer may be
     * created there only to be stopped.
     */
    private FCountDownTimer getTimer() {
        if (mTimer == null) {
            mTimer = new FCountDownTimer() {
                @Override
                protected void onFinish() {
                    // 每10秒调用获取观看人数接口
                    requestRoomViewerCount();
                }

                @Override
                protected void onTick(long millisUntilFinished) {
                }
            };
        }
        return mTimer;
    }

    private void requestRoomIn() {
        mRequestHandlerRoomIn = LiveInterface.requestLiveRoomIn(getRoomId(), new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    // After a successful entry, any count request still pending is cancelled and a
                    // fresh one sent, so the count used is one requested after the entry.
                    if (mRequestHandlerRoomViewerCount != null) {
                        mRequestHandlerRoomViewerCount.cancel();
                        mRequestHandlerRoomViewerCount = null;
                    }
                    requestRoomViewerCount();
                }
            }
        });
    }

    /** 退出房间 */
    public void requestRoomQuit() {
        // Cancelling first also stops the timer, so no viewer-count poll runs after the quit
        // request is sent.
        cancelRequest();

        mRequestHandlerRoomQuit = LiveInterface.requestLiveRoomQuit(getRoomId(), new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
            }
        });
    }

    /** 请求直播观看人数 */
    public void requestRoomViewerCount() {
        // 查询观看人数
        mRequestHandlerRoomViewerCount = LiveInterface.requestViewerCount(getRoomId(), new AppRequestCallback<LiveViewerCountModel>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    getTimer().stop();
                    // The timer is stopped and restarted with 10000 ms and a 1000 ms tick, so the
                    // next count is requested 10 s after this one; on a non-ok response it is not
                    // restarted here.
                    getTimer().start(10000, 1000);
                }

                // Listeners get the response and data whether or not it was ok, so they must check
                // the response themselves.
                getStream(RequestRoomViewerCountCallback.class).bsRequestRoomViewerCount(getBaseResponse(), getData());
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                if (getBaseResponse() != null && getBaseResponse().getCode() == 6003) {
                    getStream(RequestRoomCloseCallback.class).bsRequestRoomClose();
                } else {
                    // Other count errors are reported through RequestRoomInfoCallback's error
                    // method, so info listeners also see count failures.
                    getStream(RequestRoomInfoCallback.class).bsRequestRoomInfoError(String.valueOf(e));
                }
            }
        });
    }

    public interface RequestRoomViewerCountCallback extends FStream {
        void bsRequestRoomViewerCount(BaseResponse response, LiveViewerCountModel data);
    }

    /** 房间分享 */
    public void requestRoomShare() {
        mRequestHandlerRoomShare = LiveInterface.requestLiveShare(getRoomId(), new AppRequestCallback<LiveShareResponseData>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    // getData() is read only on an ok response; non-ok share responses reach no
                    // listener.
                    getStream(RequestRoomShareCallback.class).bsRequestRoomShare(getBaseResponse(), getData().getShare());
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                if (getBaseResponse() != null && getBaseResponse().getCode() == 6003) {
                    // Share errors other than 6003 are not reported to listeners.
                    getStream(RequestRoomCloseCallback.class).bsRequestRoomClose();
                }
            }
        });
    }

    public interface RequestRoomShareCallback extends FStream {
        void bsRequestRoomShare(BaseResponse response, LiveShareModel data);
    }

    /**
     * Every field is cleared after cancelling, so a second call finds nothing to cancel and only
     * stops the timer again.
     */
    private void cancelRequest() {
        if (mRequestHandlerRoomInfo != null) {
            mRequestHandlerRoomInfo.cancel();
            mRequestHandlerRoomInfo = null;
        }

        if (mRequestHandlerRoomIn != null) {
            mRequestHandlerRoomIn.cancel();
            mRequestHandlerRoomIn = null;
        }

        if (mRequestHandlerRoomQuit != null) {
            mRequestHandlerRoomQuit.cancel();
            mRequestHandlerRoomQuit = null;
        }

        if (mRequestHandlerRoomViewerCount != null) {
            mRequestHandlerRoomViewerCount.cancel();
            mRequestHandlerRoomViewerCount = null;
        }

        if (mRequestHandlerRoomShare != null) {
            mRequestHandlerRoomShare.cancel();
            mRequestHandlerRoomShare = null;
        }

        getTimer().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops pending callbacks and the polling timer from running against
        // a destroyed business.
        cancelRequest();
    }
}
