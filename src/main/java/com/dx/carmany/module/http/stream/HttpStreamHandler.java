/*
 * Supplies the API base URL, the common headers and the handling of failed responses, which the
 * request helpers and callbacks reach through DEFAULT.
 */
package com.dx.carmany.module.http.stream;

import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.stream.FStream;

import java.util.Map;

public interface HttpStreamHandler extends FStream
{
    /**
     * This is a proxy built by FStream, so what its calls return depends on the implementations
     * that library supplies.
     */
    HttpStreamHandler DEFAULT = new FStream.ProxyBuilder().build(HttpStreamHandler.class);

    String getApiUrl();

    Map<String, String> getCommonHeader();

    /**
     * 处理错误的返回状态码
     *
     * @param baseResponse
     * @param config
     */
    void handleResponse(BaseResponse baseResponse, AppRequestCallback.Config config);
}
