// Stand-in for com.sd.lib.http.interceptor (IRequestInterceptor): sees every request before and after it runs (on the
// request's worker thread); a non-null return replaces the response. onError gets what the interceptor itself threw.
package com.sd.lib.http.interceptor;

import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;

public interface IRequestInterceptor
{
    IResponse beforeExecute(IRequest request) throws Exception;

    IResponse afterExecute(IRequest request, IResponse response) throws Exception;

    void onError(Exception e);
}
