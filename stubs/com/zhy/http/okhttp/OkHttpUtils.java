// Stand-in for okhttputils (com.zhy.http.okhttp): multipart form POSTs over the app's OkHttp client, with the
// callback run on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils
{
    private static OkHttpClient sClient;

    public static OkHttpUtils initClient(OkHttpClient client)
    {
        sClient = client;
        return new OkHttpUtils();
    }

    public static OkHttpClient getClient()
    {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }
}
