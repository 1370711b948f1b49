// Stand-in for the app's backend (api/carmany and the short-video part's api/vedio): one process, data in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * The server replacement. Every API path is a {@link Handler} in one of the area classes; the router here parses the
 * request ({@link Req}), runs the handler under one lock and writes the envelope {code, msg, data} that both clients
 * parse (0 ok, 10000 login needed, other codes carry a message).
 */
public class Server
{
    /** The base path of the carmany API; the app's base URL is http://host/api/carmany. */
    public static final String API = "/api/carmany";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The privacy policy that the apps open (fmdd's About us), a plain text page. */
    private static final String PRIVACY = "隐私政策\n\n我们只收集提供服务所需的信息：手机号、昵称、头像和您发布的内容。"
            + "这些信息只用于账号登录和展示您发布的内容，不会出售或提供给第三方。您可以随时修改个人资料或注销账号。";

    private static volatile XmppAccounts sAccounts;

    private final HttpServer mHttp;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Map<String, Handler> mPrefixRoutes = new HashMap<>();
    private final Map<String, Map<String, String>> mLastHeaders = new HashMap<>();
    final Store store;

    private Server(int port) throws IOException
    {
        store = new Store(Files.createTempDirectory("server-files"));
        new CommonApi(this).routes();
        new UserApi(this).routes();
        new SocialApi(this).routes();
        new CarApi(this).routes();
        new BbsApi(this).routes();
        new AuctionApi(this).routes();
        new LiveApi(this).routes();
        new FmddApi(this).routes();

        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::exchange);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Server start(int port)
    {
        try
        {
            return new Server(port);
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public int getPort()
    {
        return mHttp.getAddress().getPort();
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop()
    {
        mHttp.stop(0);
        mExecutor.shutdownNow();
        try (Stream<Path> files = Files.list(store.filesDir))
        {
            files.forEach(file -> file.toFile().delete());
            Files.delete(store.filesDir);
        } catch (IOException e)
        {
            System.err.println("server files not removed: " + e);
        }
    }

    /**
     * Hook for the users' chat (XMPP) accounts: one is made when a user registers, takes the new password when the
     * user's is reset, and blocks the users they blacklist; if that fails, the request is refused. None (null) by
     * default.
     */
    public static void setAccounts(XmppAccounts accounts)
    {
        sAccounts = accounts;
    }

    /** Does this to the chat accounts, if there are any; a failure refuses the request with the message and why. */
    static void chatAccounts(String failure, AccountsCall call)
    {
        final XmppAccounts accounts = sAccounts;
        try
        {
            if (accounts != null)
            {
                call.on(accounts);
            }
        } catch (Exception e)
        {
            throw new ApiException(failure + e);
        }
    }

    /** Operator action: users with this mobile get isAdmin 1 (may release auctions). */
    public void grantAdmin(String mobile)
    {
        synchronized (store)
        {
            store.admins.add(mobile);
        }
    }

    /** Operator action: an advertiser books the splash screen; the app picks one of the booked ads at start. */
    public void bookSplashAd(String name, String url, String img)
    {
        synchronized (store)
        {
            store.splashAds.add(Store.map("name", name, "url", url, "img", img));
        }
    }

    /** The last SMS code made for a mobile (any type), as printed on the output; null if none. */
    public String lastSmsCode(String mobile)
    {
        synchronized (store)
        {
            return store.lastCodes.get(mobile);
        }
    }

    /** Operator action: a system message to the user with this mobile (their 系统消息). */
    public void sendMessage(String mobile, String title, String content)
    {
        synchronized (store)
        {
            final Store.User user = store.userByMobile(mobile);
            if (user == null)
            {
                throw new IllegalArgumentException("no user " + mobile);
            }
            store.message(user, title, content);
        }
    }

    /**
     * Marks an order paid, as a payment service's notification would, and applies what was bought. Nothing in the
     * server calls it: payments are never made here, only a test may call this. The order number is the
     * out_trade_no of the Alipay string or the prepayid of the WeChat parameters.
     */
    public boolean markPaid(String orderNo)
    {
        synchronized (store)
        {
            return store.markPaid(orderNo);
        }
    }

    /**
     * The headers (names in lower case) of the last POST to this API path, such as "/bbs/queryTCarSplash"; null when
     * none came. For tests.
     */
    public Map<String, String> lastHeaders(String path)
    {
        synchronized (mLastHeaders)
        {
            return mLastHeaders.get(path);
        }
    }

    void route(String path, Handler handler)
    {
        mRoutes.put(path, handler);
    }

    /** A path whose trailing segments are parameters (read with {@link Req#tail(int)}). */
    void routePrefix(String prefix, Handler handler)
    {
        mPrefixRoutes.put(prefix, handler);
    }

    private void exchange(HttpExchange ex) throws IOException
    {
        try
        {
            final String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()))
            {
                serveGet(ex, path);
                return;
            }
            final Req req = Req.parse(ex, store);
            final Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> item : ex.getRequestHeaders().entrySet())
            {
                headers.put(item.getKey().toLowerCase(), item.getValue().get(0));
            }
            synchronized (mLastHeaders)
            {
                mLastHeaders.put(path.startsWith(API + "/") ? path.substring(API.length()) : path, headers);
            }
            final Map<String, Object> body = new LinkedHashMap<>();
            final Handler handler = find(path, req);
            if (handler == null)
            {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try
            {
                final Object data;
                synchronized (store)
                {
                    data = handler.handle(req);
                }
                body.put("code", 0);
                body.put("msg", req.msg);
                body.put("data", data);
            } catch (ApiException e)
            {
                body.put("code", e.code);
                body.put("msg", e.getMessage());
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e)
        {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally
        {
            ex.close();
        }
    }

    private Handler find(String path, Req req)
    {
        if (path.startsWith(API + "/"))
        {
            path = path.substring(API.length());
        } else if (!path.startsWith("/"))
        {
            path = "/" + path;
        }
        final Handler handler = mRoutes.get(path);
        if (handler != null)
        {
            return handler;
        }
        for (Map.Entry<String, Handler> item : mPrefixRoutes.entrySet())
        {
            if (path.startsWith(item.getKey()))
            {
                req.tail = path.substring(item.getKey().length()).split("/");
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * Uploaded files (the query string, e.g. an image resize suffix, is ignored), the privacy policy and shared items'
     * pages.
     */
    private void serveGet(HttpExchange ex, String path) throws IOException
    {
        if (path.startsWith(Store.FILES))
        {
            final Path file = store.filesDir.resolve(path.substring(Store.FILES.length())).normalize();
            if (file.startsWith(store.filesDir) && Files.isRegularFile(file))
            {
                final String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                return;
            }
        } else if ("/privacy.html".equals(path))
        {
            send(ex, 200, "text/plain;charset=utf-8", PRIVACY.getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith(Store.SHARE))
        {
            final String html;
            synchronized (store)
            {
                html = store.sharePages.get(path);
            }
            if (html != null)
            {
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /**
     * Starts the server on the port given as the first argument (default 0 = free port) and prints its port; with
     * -Dxmpp.port=<port> a user who registers gets an account on the chat server at 127.0.0.1:<port>.
     */
    public static void main(String[] args)
    {
        final Integer xmppPort = Integer.getInteger("xmpp.port");
        if (xmppPort != null)
        {
            setAccounts(new XmppAccounts("127.0.0.1", xmppPort, XmppAccounts.DOMAIN));
        }
        final Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++)
        {
            server.grantAdmin(args[i]);
        }
        System.out.println("server port " + server.getPort());
    }

    /** One API path: returns the envelope's data or throws {@link ApiException}. */
    interface Handler
    {
        Object handle(Req req);
    }

    interface AccountsCall
    {
        void on(XmppAccounts accounts) throws Exception;
    }
}
