// Stand-in for com.sd.lib.http (IResponse): a response body, as an interceptor may return it.
package com.sd.lib.http;

public interface IResponse
{
    String getAsString();
}
