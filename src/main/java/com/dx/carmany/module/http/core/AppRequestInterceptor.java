/*
 * Runs before each request: AppPostRequest instances are signed or encrypted according to their
 * encryptType param, and then every request is logged. Errors are rethrown on the main thread.
 */
package com.dx.carmany.module.http.core;

import android.os.Handler;
import android.os.Looper;

import com.dx.carmany.module.http.encrypt.HttpEncrypt;
import com.dx.carmany.module.log.HttpLogger;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;
import com.sd.lib.http.interceptor.IRequestInterceptor;
import com.sd.lib.log.FLogger;

public class AppRequestInterceptor implements IRequestInterceptor
{
    @Override
    public IResponse beforeExecute(IRequest request) throws Exception
    {
        if (request instanceof AppPostRequest) {
            final Object value = request.getParams().get(AppHttpUtils.KEY_ENCRYPT);
            // A missing encryptType means NONE. A present value is cast to int, so it must be an
            // Integer. The value also stays in the params, so the MD5 signature covers it too.
            final int encryptType = value == null ? HttpEncrypt.NONE : (int) value;
            final HttpEncrypt httpEncrypt = HttpEncrypt.create(encryptType);
            httpEncrypt.encrypt(request);
        }

        FLogger.get(HttpLogger.class).info(request.toString());
        return null;
    }

    @Override
    public void onError(final Exception e)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public IResponse afterExecute(IRequest request, IResponse response) throws Exception
    {
        return null;
    }
}
