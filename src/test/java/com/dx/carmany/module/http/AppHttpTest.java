package com.dx.carmany.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.http.core.AppHttpUtils;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.http.stream.HttpStreamHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sd.lib.context.FContext;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Requests made the way AppInterface and CommonInterface make them (AppHttpUtils.post with the
 * app's interceptor, callback and envelope) against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the test's own HttpStreamHandler, not the one App registers
public class AppHttpTest
{
    private HttpServer mServer;
    private volatile String mPath;
    private volatile String mBody;
    private volatile String mToken;
    private volatile String mContentType;
    private volatile String mAnswer;
    private volatile CountDownLatch mHold;
    private final TestHttpStreamHandler mHandler = new TestHttpStreamHandler();

    @Before
    public void setUp() throws Exception
    {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
        mHandler.apiUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/carmany";

        final Application application = RuntimeEnvironment.getApplication();
        FContext.set(application);
        ModuleHttp.init(application);
        FStreamManager.getInstance().register(mHandler);
    }

    @After
    public void tearDown()
    {
        FStreamManager.getInstance().unregister(mHandler);
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException
    {
        mPath = exchange.getRequestURI().getPath();
        mToken = exchange.getRequestHeaders().getFirst("accessToken");
        mContentType = exchange.getRequestHeaders().getFirst("Content-Type");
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
        final byte[] bytes = mAnswer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private static void waitOnMain(BooleanSupplier condition)
    {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void postReachesTheServerAndCallsBackOnTheMainThread()
    {
        mAnswer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"u1\",\"userName\":\"张三\"}}";
        final IPostRequest request = AppHttpUtils.post("/user/userOtherQuery");
        request.getParams().put("userId", "u1");

        final Recorder<UserModel> callback = new Recorder<UserModel>()
        {
        };
        request.execute(callback);
        waitOnMain(() -> callback.finished);

        assertEquals("/api/carmany/user/userOtherQuery", mPath);
        assertEquals("token-1", mToken);
        assertTrue(mContentType.startsWith("application/json"));
        final JsonObject body = JsonParser.parseString(mBody).getAsJsonObject();
        assertEquals("u1", body.get("userId").getAsString());

        assertTrue(callback.success);
        assertSame(Looper.getMainLooper(), callback.looper);
        assertEquals("张三", callback.getData().getUserName());
    }

    @Test
    public void errorCodeGoesToOnErrorAndTheHandler()
    {
        mAnswer = "{\"code\":10000,\"msg\":\"登录已过期\"}";
        final Recorder<String> callback = new Recorder<String>()
        {
        };
        AppHttpUtils.post("/user/userQuery").execute(callback);
        waitOnMain(() -> callback.finished);

        assertFalse(callback.success);
        assertTrue(callback.error);
        assertEquals(10000, callback.getBaseResponse().getCode());
        assertEquals(10000, mHandler.handledCode);
    }

    @Test
    public void destroyedBusinessHearsNothingOfItsRequests()
    {
        mAnswer = "{\"code\":0,\"msg\":\"ok\",\"data\":\"done\"}";
        mHold = new CountDownLatch(1);
        final BaseBusiness business = new BaseBusiness("view-1")
        {
        };
        final Recorder<String> callback = new Recorder<String>(business.getHttpTag())
        {
        };
        AppHttpUtils.post("/bbs/likeBbs").execute(callback);
        waitOnMain(() -> mPath != null);

        business.onDestroy();
        mHold.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        final long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();

        assertFalse(callback.success);
        assertFalse(callback.finished);
        assertNull(callback.getData());
    }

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
            looper = Looper.myLooper();
        }

        @Override
        public void onError(Exception e)
        {
            super.onError(e);
            error = true;
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            finished = true;
        }
    }

    /**
     * Stands in for HttpStreamHandlerImpl (which needs the missing App) with the test server's
     * address.
     */
    private static final class TestHttpStreamHandler implements HttpStreamHandler
    {
        String apiUrl;
        int handledCode;

        @Override
        public String getApiUrl()
        {
            return apiUrl;
        }

        @Override
        public Map<String, String> getCommonHeader()
        {
            final Map<String, String> header = new HashMap<>();
            header.put("osType", "android");
            header.put("accessToken", "token-1");
            return header;
        }

        @Override
        public void handleResponse(BaseResponse baseResponse, AppRequestCallback.Config config)
        {
            handledCode = baseResponse.getCode();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> cls)
        {
            return null;
        }
    }
}
