/*
 * Builds app POST requests that take their base URL and common headers from
 * HttpStreamHandler.DEFAULT and send their body as JSON. Every request made here is an
 * AppPostRequest, which AppRequestInterceptor recognises for signing.
 */
package com.dx.carmany.module.http.core;

import android.text.TextUtils;

import com.dx.carmany.module.http.stream.HttpStreamHandler;
import com.sd.lib.http.IPostRequest;
import com.sd.lib.http.IRequest;

import java.util.Map;

public class AppHttpUtils
{
    /**
     * This is the param key AppRequestInterceptor reads to pick an HttpEncrypt. Its value must be
     * an int that matches an HttpEncrypt constant.
     */
    public static final String KEY_ENCRYPT = "encryptType";

    public static IPostRequest post(String urlSuffix)
    {
        final IPostRequest request = new AppPostRequest();
        wrapRequest(request);

        request.setUrlSuffix(urlSuffix);
        request.setParamsType(IPostRequest.ParamsType.Json);
        return request;
    }

    private static void wrapRequest(IRequest request)
    {
        final String api_url = HttpStreamHandler.DEFAULT.getApiUrl();
        if (TextUtils.isEmpty(api_url)) {
            throw new RuntimeException("api url is empty");
        }

        final Map<String, String> headers = HttpStreamHandler.DEFAULT.getCommonHeader();
        request.setBaseUrl(api_url);
        request.getHeaders().put(headers);
    }
}
