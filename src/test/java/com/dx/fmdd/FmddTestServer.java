/*
 * Starts the local Server that stands in for the app's backend and points the app at it through
 * the api.url and xmpp.host system properties and HttpUtil.baseUrl. It also offers the requests a
 * test sends as another client would. start must run first: post reads the base URL that start
 * sets, and register reads the SMS code from the server it keeps. waitFor drives the main looper
 * while the app's callbacks finish.
 */
package com.dx.fmdd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.dx.fmdd.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Server;

/**
 * The server replacement for the fmdd tests: a fresh one per test, always on the same port, since Retrofit keeps the
 * base URL it was first built with. Also the API calls a test makes as another client would.
 */
final class FmddTestServer
{
    static final String PASSWORD = "secret1";
    /**
     * Zero until the first start; every later start asks for the port the first server got.
     */
    private static int sPort;
    private static Server sServer;

    static Server start()
    {
        sServer = Server.start(sPort);
        sPort = sServer.getPort();
        System.setProperty("api.url", "http://127.0.0.1:" + sPort);
        System.setProperty("xmpp.host", "127.0.0.1");
        // The app's HTTP calls read this base URL, and so does post.
        HttpUtil.baseUrl = "http://127.0.0.1:" + sPort;
        return sServer;
    }

    static void stop()
    {
        sServer.stop();
    }

    /** POSTs json (or nothing) with the token, as the app does; answers the envelope. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> post(String token, String path, String json)
    {
        Request.Builder request = new Request.Builder().url(HttpUtil.baseUrl + path)
                .post(RequestBody.create(json == null ? "" : json, MediaType.parse("application/json")));
        // With no token the request carries no ACCESSTOKEN header, as for the register and login
        // calls.
        if (token != null) request.header("ACCESSTOKEN", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute())
        {
            // Gson reads the envelope into a raw map, so JSON numbers come back as Double and
            // objects come back as nested maps.
            return new Gson().fromJson(response.body().string(), Map.class);
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the mobile with PASSWORD and logs in; answers the token. */
    @SuppressWarnings("unchecked")
    static String register(String phone)
    {
        // Asks for the code first, so that lastSmsCode has one for this phone.
        post(null, "/api/vedio/userRegister/get/code/" + phone, null);
        post(null, "/api/vedio/user/register", "{\"userPhone\":\"" + phone + "\",\"code\":\"" + sServer.lastSmsCode(phone)
                + "\",\"password\":\"" + PASSWORD + "\",\"qrPassword\":\"" + PASSWORD + "\"}");
        Map<String, Object> login = post(null, "/api/vedio/user/login", "{\"userPhone\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}");
        // Expects a successful login: the token sits in the envelope's data object.
        return (String) ((Map<String, Object>) login.get("data")).get("token");
    }

    /** A registered user signed in on this device: the token kept where login keeps it. */
    static String signIn(String phone)
    {
        String token = register(phone);
        SPUtils.getInstance("config").put("token", token, true);
        return token;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean())
        {
            // The condition is tested before the deadline, so a condition that already holds never
            // times out.
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Runs the callbacks posted to the main thread; the sleep lets background work such as
            // HTTP calls move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
