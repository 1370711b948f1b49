// Stand-in for AndroidVideoCache (com.danikula.videocache): the app only makes the server (MyApplication.proxy) and
// never asks it for a URL, so there is no proxy and no cache behind it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer
{
    public HttpProxyCacheServer(Context context)
    {
    }
}
