/*
 * Runs app requests against an in-process HttpServer bound to a free local port, with api.url
 * pointed at it and a stored user whose dxId should arrive as the access token. The answer handler
 * records the path, headers and body of each request, can hold its reply on a latch, and replies
 * with the JSON set in mAnswer. Recorder notes which callbacks ran and on which looper. Tests wait
 * on its flags and then assert on both the recorded request and the result.
 */
package com.dx.carmany.module.http;

import static com.dx.carmany.module.chat.ChatWorld.waitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Requests made by CommonInterface (AppHttpUtils.post with the app's interceptor, callback, envelope and the
 * HttpStreamHandlerImpl that App registers) against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHttpTest
{
    private HttpServer mServer;
    /**
     * These fields are written on the server's handler thread and read by the test thread, hence
     * volatile.
     */
    private volatile String mPath;
    private volatile String mBody;
    private volatile String mToken;
    private volatile String mOsType;
    private volatile String mContentType;
    private volatile String mAnswer;
    private volatile CountDownLatch mHold;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, and the actual port is read back to build
        // api.url.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
        System.setProperty("api.url", "http://127.0.0.1:" + mServer.getAddress().getPort());

        final UserModel user = new UserModel();
        user.setId("u0");
        // The first test expects this dxId, not the id, in the accessToken header.
        user.setDxId("token-1");
        UserModelDao.insertOrUpdate(user);
    }

    @After
    public void tearDown()
    {
        // Deleting the user keeps one test's login from carrying into the next.
        UserModelDao.delete();
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException
    {
        mPath = exchange.getRequestURI().getPath();
        mToken = exchange.getRequestHeaders().getFirst("accessToken");
        mOsType = exchange.getRequestHeaders().getFirst("osType");
        mContentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // Everything is recorded before any wait, so the test can see that the request arrived
        // while the reply is still held.
        mBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (mHold != null)
        {
            try
            {
                mHold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored)
            {
            }
        }
        // Each test sets mAnswer before making a request, and the same fixed body answers every
        // request that test makes.
        final byte[] bytes = mAnswer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    @Test
    public void postReachesTheServerAndCallsBackOnTheMainThread()
    {
        mAnswer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"u1\",\"userName\":\"张三\"}}";
        final Recorder<UserModel> callback = new Recorder<UserModel>()
        {
        };
        CommonInterface.requestUserInfoOther("u1", "13800000000", callback);
        // Blocks until onFinish has run, so every assert below sees a completed request.
        waitOnMain(() -> callback.finished);

        assertEquals("/api/carmany/user/userOtherQuery", mPath);
        assertEquals("token-1", mToken);
        assertEquals("android", mOsType);
        assertTrue(mContentType.startsWith("application/json"));
        final JsonObject body = JsonParser.parseString(mBody).getAsJsonObject();
        assertEquals("u1", body.get("userId").getAsString());
        // Only the user id goes into the body, even though a mobile number was passed.
        assertFalse(body.has("mobile"));

        assertTrue(callback.success);
        assertSame(Looper.getMainLooper(), callback.looper);
        assertEquals("张三", callback.getData().getUserName());
    }

    @Test
    public void loginNeededGoesToOnErrorAndLogsOut()
    {
        Robolectric.buildActivity(Activity.class).setup();
        // Code 10000 is expected to be handled as an expired login: onError runs instead of
        // onSuccess, and the stored user is cleared.
        mAnswer = "{\"code\":10000,\"msg\":\"登录已过期\"}";
        final Recorder<UserModel> callback = new Recorder<UserModel>()
        {
        };
        CommonInterface.requestUserInfo(callback);
        waitOnMain(() -> callback.finished);

        assertFalse(callback.success);
        assertTrue(callback.error);
        assertEquals(10000, callback.getBaseResponse().getCode());
        // Drains the main looper so the queued logout finishes before the stored user is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserModelDao.query());
    }

    @Test
    public void destroyedBusinessHearsNothingOfItsRequests()
    {
        mAnswer = "{\"code\":0,\"msg\":\"ok\",\"data\":\"done\"}";
        // Holds the server's reply so the business can be destroyed while its request is still in
        // flight.
        mHold = new CountDownLatch(1);
        final BaseBusiness business = new BaseBusiness("view-1")
        {
        };
        // Tagging the callback with the business's http tag ties the callback to that business's
        // lifetime.
        final Recorder<String> callback = new Recorder<String>(business.getHttpTag())
        {
        };
        AppHttpUtils.post("/bbs/likeBbs").execute(callback);
        // mPath is set before the server waits on the latch, so this returns as soon as the
        // request has arrived.
        waitOnMain(() -> mPath != null);

        business.onDestroy();
        mHold.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps draining the main looper for half a second after the reply is released, giving any
        // late callback time to land before the asserts.
        final long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();

        assertFalse(callback.success);
        assertFalse(callback.finished);
        assertNull(callback.getData());
    }

    /**
     * Tests create anonymous subclasses, so each instance's class records its type argument in its
     * generic superclass.
     */
    private abstract static class Recorder<T> extends AppRequestCallback<T>
    {
        boolean success;
        boolean error;
        boolean finished;
        Looper looper;

        Recorder()
        {
        }

        Recorder(String tag)
        {
            super(tag);
        }

        @Override
        public void onSuccess()
        {
            success = true;
            // Records the current thread's looper so the test can prove that the success callback
            // ran on the main thread.
            looper = Looper.myLooper();
        }

        @Override
        public void onError(Exception e)
        {
            // Calls the base method first so the base error handling still runs before the flag is
            // set.
            super.onError(e);
            error = true;
        }

        @Override
        public void onFinish()
        {
            // The base finish handling runs before finished is set, so a waiter never sees the
            // flag ahead of that work.
            super.onFinish();
            finished = true;
        }
    }
}
