// Stand-in for okhttputils (com.zhy.http.okhttp): builds a multipart form POST of files.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder
{
    private String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final MultipartBody.Builder mBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder url(String url)
    {
        mUrl = url;
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headers)
    {
        mHeaders.putAll(headers);
        return this;
    }

    /** One part named key per file; the map key is the file name sent. */
    public PostFormBuilder files(String key, Map<String, File> files)
    {
        for (Map.Entry<String, File> entry : files.entrySet())
        {
            mBody.addFormDataPart(key, entry.getKey(),
                    RequestBody.create(entry.getValue(), MediaType.parse("application/octet-stream")));
        }
        return this;
    }

    public RequestCall build()
    {
        Request.Builder builder = new Request.Builder().url(mUrl).post(mBody.build());
        for (Map.Entry<String, String> entry : mHeaders.entrySet())
        {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return new RequestCall(builder.build());
    }
}
