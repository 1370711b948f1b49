package com.dx.fmdd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dx.fmdd.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * A loopback HTTP server for the fmdd tests: each test puts the answers of the paths it needs (the request body in,
 * the JSON envelope out). HttpUtil.baseUrl points at it, once for all tests, since Retrofit keeps the first base URL.
 */
final class FmddTestServer
{
    static final Map<String, Function<String, String>> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    static synchronized void start() throws IOException
    {
        ROUTES.clear();
        if (sServer != null) return;
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange ->
        {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Function<String, String> route = ROUTES.get(exchange.getRequestURI().getPath());
            byte[] answer = (route == null ? "{\"code\":404,\"msg\":\"no route\"}" : route.apply(body)).getBytes(StandardCharsets.UTF_8);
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
