// Stand-in for com.sd.lib.http (RequestManager): the shared OkHttp client (with the cookie store), the interceptor, and
// the running requests, so that they can be cancelled by tag.
package com.sd.lib.http;

import com.sd.lib.http.interceptor.IRequestInterceptor;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RequestManager
{
    private static final RequestManager INSTANCE = new RequestManager();

    private final List<RequestHandler> mHandlers = new CopyOnWriteArrayList<>();
    private volatile CookieStore mCookieStore;
    private volatile IRequestInterceptor mRequestInterceptor;
    private volatile boolean mDebug;

    private final OkHttpClient mClient = new OkHttpClient.Builder().cookieJar(new CookieJar()
    {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
        {
            final CookieStore store = mCookieStore;
            if (store == null)
                return;
            for (Cookie item : cookies)
            {
                final HttpCookie cookie = new HttpCookie(item.name(), item.value());
                cookie.setDomain(item.domain());
                cookie.setPath(item.path());
                cookie.setSecure(item.secure());
                cookie.setHttpOnly(item.httpOnly());
                if (item.persistent())
                    cookie.setMaxAge(Math.max(0, (item.expiresAt() - System.currentTimeMillis()) / 1000));
                store.add(url.uri(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url)
        {
            final List<Cookie> list = new ArrayList<>();
            final CookieStore store = mCookieStore;
            if (store == null)
                return list;
            for (HttpCookie item : store.get(url.uri()))
            {
                if (item.hasExpired())
                    continue;
                final String path = item.getPath();
                list.add(new Cookie.Builder().name(item.getName()).value(item.getValue()).domain(url.host())
                        .path(path != null && path.startsWith("/") ? path : "/").build());
            }
            return list;
        }
    }).build();

    private RequestManager()
    {
    }

    public static RequestManager getInstance()
    {
        return INSTANCE;
    }

    public void setCookieStore(CookieStore cookieStore)
    {
        mCookieStore = cookieStore;
    }

    public void setRequestInterceptor(IRequestInterceptor interceptor)
    {
        mRequestInterceptor = interceptor;
    }

    /**
     * Logs every request and response when true.
     */
    public void setDebug(boolean debug)
    {
        mDebug = debug;
    }

    /**
     * Cancels every running request whose tag equals tag.
     */
    public void cancelTag(String tag)
    {
        if (tag == null)
            return;
        for (RequestHandler item : mHandlers)
        {
            if (tag.equals(item.getTag()))
                item.cancel();
        }
    }

    OkHttpClient getClient()
    {
        return mClient;
    }

    IRequestInterceptor getRequestInterceptor()
    {
        return mRequestInterceptor;
    }

    boolean isDebug()
    {
        return mDebug;
    }

    void addHandler(RequestHandler handler)
    {
        mHandlers.add(handler);
    }

    void removeHandler(RequestHandler handler)
    {
        mHandlers.remove(handler);
    }
}
