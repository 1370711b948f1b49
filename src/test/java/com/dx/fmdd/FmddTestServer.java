package com.dx.fmdd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dx.fmdd.util.HttpUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/**
 * A loopback HTTP server for the fmdd tests. Each test routes the paths it needs: a route gets the request path and
 * body and answers the JSON envelope; a key ending in "/" takes every path under it. HttpUtil.baseUrl points here once
 * for all tests, since Retrofit keeps the first base URL.
 */
final class FmddTestServer
{
    static final Map<String, BiFunction<String, String, String>> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    static synchronized void start() throws IOException
    {
        ROUTES.clear();
        if (sServer != null) return;
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange ->
        {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            BiFunction<String, String, String> route = ROUTES.get(path);
            for (Map.Entry<String, BiFunction<String, String, String>> e : ROUTES.entrySet())
            {
                if (route == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) route = e.getValue();
            }
            byte[] answer = (route == null ? "{\"code\":404,\"msg\":\"no route\"}" : route.apply(path, body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(route == null ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(answer);
            }
        });
        sServer.start();
        HttpUtil.baseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    static String ok(String data)
    {
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    static String fail(String msg)
    {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> json(String body)
    {
        return new Gson().fromJson(body, Map.class);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
