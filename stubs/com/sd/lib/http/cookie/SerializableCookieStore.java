// Stand-in for com.sd.lib.http.cookie (SerializableCookieStore): a java.net.CookieStore kept in SharedPreferences,
// so cookies outlive the process until they expire.
package com.sd.lib.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SerializableCookieStore implements CookieStore
{
    private static final String KEY = "cookies";

    private final SharedPreferences mPreferences;
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final List<Item> mItems = new ArrayList<>();

    public SerializableCookieStore(Context context)
    {
        mPreferences = context.getSharedPreferences("f_http_cookie", Context.MODE_PRIVATE);
        final List<Item> items = new Gson().fromJson(mPreferences.getString(KEY, "[]"), new TypeToken<List<Item>>()
        {
        }.getType());
        for (Item item : items)
        {
            final HttpCookie cookie = item.toCookie();
            if (!cookie.hasExpired())
                add(item.uri == null ? null : URI.create(item.uri), cookie);
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie)
    {
        mStore.add(uri, cookie);
        removeItem(cookie);
        mItems.add(new Item(uri, cookie));
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri)
    {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies()
    {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs()
    {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie)
    {
        final boolean removed = mStore.remove(uri, cookie);
        removeItem(cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll()
    {
        mItems.clear();
        save();
        return mStore.removeAll();
    }

    private void removeItem(HttpCookie cookie)
    {
        for (int i = mItems.size() - 1; i >= 0; i--)
        {
            if (mItems.get(i).toCookie().equals(cookie))
                mItems.remove(i);
        }
    }

    private void save()
    {
        final List<Item> items = new ArrayList<>();
        for (Item item : mItems)
        {
            if (!item.toCookie().hasExpired())
                items.add(item);
        }
        mPreferences.edit().putString(KEY, new Gson().toJson(items)).apply();
    }

    /**
     * A cookie as stored, with its expiry as an absolute time (-1: until the session ends, kept here all the same).
     */
    private static final class Item
    {
        String uri;
        String name;
        String value;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        long expiresAt;

        Item(URI uri, HttpCookie cookie)
        {
            this.uri = uri == null ? null : uri.toString();
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            secure = cookie.getSecure();
            httpOnly = cookie.isHttpOnly();
            expiresAt = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        }

        HttpCookie toCookie()
        {
            final HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setMaxAge(expiresAt < 0 ? -1 : Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000));
            return cookie;
        }
    }
}
