/*
 * Closes a live room on the server through a retrying network handler. Each retry attempt checks
 * its preconditions, then posts the close-live request and reports the outcome back to the retry
 * session. The room id is fixed at construction, so every attempt targets the same room. Creation,
 * state changes, each attempt, each result and the max-count hook are all logged with the handler
 * instance, so the lines from one handler can be told apart.
 */
package com.dx.carmany.live.common;

import android.text.TextUtils;

import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.log.AppLogger;
import com.sd.lib.context.FContext;
import com.sd.lib.log.FLogger;
import com.sd.lib.retry.FNetRetryHandler;
import com.sd.lib.retry.FRetryHandler;

/**
 * 关闭直播间
 */
public class StopLiveHandler extends FNetRetryHandler
{
    /**
     * Final and possibly empty; an empty id makes every attempt cancel before any request is sent.
     */
    private final String mRoomId;

    public StopLiveHandler(String roomId)
    {
        super(FContext.get(), 5);

        mRoomId = roomId;

        FLogger.get(AppLogger.class)
                .info(StopLiveHandler.class.getSimpleName() + " create roomId:" + roomId + " " + this);
    }

    @Override
    protected void onStateChanged(boolean start)
    {
        super.onStateChanged(start);
        FLogger.get(AppLogger.class)
                .info(StopLiveHandler.class.getSimpleName() + " onStateChanged start:" + start + " " + this);
    }

    @Override
    protected void onRetry(final FRetryHandler.LoadSession session)
    {
        FLogger.get(AppLogger.class)
                .info(StopLiveHandler.class.getSimpleName() + " onRetry count:" + getRetryCount() + " " + this);

        // Checked before the login test and before the session is marked loading, so a missing id
        // stops the handler without touching the network.
        if (TextUtils.isEmpty(mRoomId))
        {
            FLogger.get(AppLogger.class)
                    .info(StopLiveHandler.class.getSimpleName() + " onRetry cancelled roomId is empty " + this);
            cancel();
            return;
        }

        // A null result from UserModelDao.query() is treated as logged out, and the handler
        // cancels rather than reporting a load error.
        if (UserModelDao.query() == null)
        {
            FLogger.get(AppLogger.class)
                    .info(StopLiveHandler.class.getSimpleName() + " onRetry cancelled not login " + this);
            cancel();
            return;
        }

        // The session is marked loading before the request goes out; the callback below then
        // reports either finish or error.
        session.onLoading();

        LiveInterface.requestCloseLive(mRoomId, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                FLogger.get(AppLogger.class)
                        .info(StopLiveHandler.class.getSimpleName() + " onSuccess code:" + getBaseResponse().getCode() + " " + StopLiveHandler.this);

                // The response code is only logged, not inspected here, before the session is
                // marked finished.
                session.onLoadFinish();
            }

            @Override
            public void onError(Exception e)
            {
                // The base error handling runs first, then the failure is logged and handed to the
                // session as a load error.
                super.onError(e);
                FLogger.get(AppLogger.class)
                        .severe(StopLiveHandler.class.getSimpleName() + " onError e:" + e + " " + StopLiveHandler.this);

                session.onLoadError();
            }
        });
    }

    @Override
    protected void onRetryMaxCount()
    {
        super.onRetryMaxCount();
        FLogger.get(AppLogger.class)
                .severe(StopLiveHandler.class.getSimpleName() + " onRetryMaxCount " + this);
    }
}
