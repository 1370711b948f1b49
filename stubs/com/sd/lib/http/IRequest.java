// Stand-in for com.sd.lib.http (IRequest): an HTTP request to baseUrl + urlSuffix with params and headers.
package com.sd.lib.http;

import com.sd.lib.http.callback.ModelRequestCallback;

public interface IRequest
{
    void setBaseUrl(String baseUrl);

    void setUrlSuffix(String urlSuffix);

    /**
     * Tag for RequestManager.cancelTag (null for none).
     */
    void setTag(String tag);

    void setConnectTimeout(int millis);

    void setReadTimeout(int millis);

    ParamsMap getParams();

    HeadersMap getHeaders();

    /**
     * Runs the request off the main thread; the callback's hooks come on the main thread.
     */
    RequestHandler execute(ModelRequestCallback<?> callback);
}
