/*
 * Sets up the shared RequestManager once at startup: cookies are persisted through the given
 * context, the app interceptor runs on every request, and debug is off.
 */
package com.dx.carmany.module.http;

import android.content.Context;

import com.dx.carmany.module.http.core.AppRequestInterceptor;
import com.sd.lib.http.RequestManager;
import com.sd.lib.http.cookie.SerializableCookieStore;

public final class ModuleHttp
{
    private ModuleHttp()
    {
    }

    public static void init(Context context)
    {
        RequestManager.getInstance().setCookieStore(new SerializableCookieStore(context));
        RequestManager.getInstance().setRequestInterceptor(new AppRequestInterceptor());
        RequestManager.getInstance().setDebug(false);
    }
}
