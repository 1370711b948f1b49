// Stand-in for com.sd.lib.http (the request base that PostRequest extends): url, params, headers, tag and timeouts, and
// execute(): interceptor, the OkHttp call on a worker thread, parsing, and the callback hooks on the main thread.
package com.sd.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sd.lib.http.callback.ModelRequestCallback;
import com.sd.lib.http.interceptor.IRequestInterceptor;
import com.sd.lib.http.utils.TransmitParam;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public abstract class BaseRequest implements IRequest
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final ParamsMap mParams = new ParamsMap();
    private final HeadersMap mHeaders = new HeadersMap();
    private String mBaseUrl = "";
    private String mUrlSuffix = "";
    private String mTag;
    private int mConnectTimeout;
    private int mReadTimeout;

    @Override
    public void setBaseUrl(String baseUrl)
    {
        mBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    @Override
    public void setUrlSuffix(String urlSuffix)
    {
        mUrlSuffix = urlSuffix == null ? "" : urlSuffix;
    }

    @Override
    public void setTag(String tag)
    {
        mTag = tag;
    }

    @Override
    public void setConnectTimeout(int millis)
    {
        mConnectTimeout = millis;
    }

    @Override
    public void setReadTimeout(int millis)
    {
        mReadTimeout = millis;
    }

    @Override
    public ParamsMap getParams()
    {
        return mParams;
    }

    @Override
    public HeadersMap getHeaders()
    {
        return mHeaders;
    }

    private String getUrl()
    {
        return mBaseUrl + mUrlSuffix;
    }

    /**
     * The request body, built from the params when the request runs (after the interceptor).
     */
    protected abstract RequestBody getBody();

    @Override
    public RequestHandler execute(final ModelRequestCallback<?> callback)
    {
        callback.onPrepare(this);
        final RequestHandler handler = new RequestHandler(mTag);
        RequestManager.getInstance().addHandler(handler);

        postToMain(handler, new Runnable()
        {
            @Override
            public void run()
            {
                callback.onStart();
            }
        });
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    callback.onResponse(executeCall(handler, callback));
                    postToMain(handler, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onSuccess();
                            callback.onFinish();
                        }
                    });
                } catch (final Exception e)
                {
                    postToMain(handler, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(e);
                            callback.onFinish();
                        }
                    });
                } finally
                {
                    RequestManager.getInstance().removeHandler(handler);
                }
            }
        });
        return handler;
    }

    /**
     * Runs the request on the worker thread and gives the response body.
     */
    private String executeCall(RequestHandler handler, ModelRequestCallback<?> callback) throws Exception
    {
        final RequestManager manager = RequestManager.getInstance();
        final IRequestInterceptor interceptor = manager.getRequestInterceptor();
        if (interceptor != null)
        {
            final IResponse response = intercept(interceptor, null);
            if (response != null)
                return response.getAsString();
        }

        final Request.Builder builder = new Request.Builder().url(getUrl())
                .post(new ProgressBody(getBody(), handler, callback));
        for (Map.Entry<String, String> item : mHeaders.toMap().entrySet())
        {
            if (item.getValue() != null)
                builder.header(item.getKey(), item.getValue());
        }

        OkHttpClient client = manager.getClient();
        if (mConnectTimeout > 0 || mReadTimeout > 0)
        {
            final OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (mConnectTimeout > 0)
                clientBuilder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
            if (mReadTimeout > 0)
                clientBuilder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS).writeTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
            client = clientBuilder.build();
        }

        final Call call = client.newCall(builder.build());
        if (!handler.setCall(call))
            throw new IOException("Canceled");

        final String body;
        try (Response response = call.execute())
        {
            body = response.body() == null ? "" : response.body().string();
            if (manager.isDebug())
                Log.i("RequestManager", this + " -> " + response.code() + " " + body);
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + getUrl());
        }

        if (interceptor != null)
        {
            final IResponse response = intercept(interceptor, new IResponse()
            {
                @Override
                public String getAsString()
                {
                    return body;
                }
            });
            if (response != null)
                return response.getAsString();
        }
        return body;
    }

    /**
     * beforeExecute (response null) or afterExecute; what they throw also goes to the interceptor's onError.
     */
    private IResponse intercept(IRequestInterceptor interceptor, IResponse response) throws Exception
    {
        try
        {
            return response == null ? interceptor.beforeExecute(this) : interceptor.afterExecute(this, response);
        } catch (Exception e)
        {
            interceptor.onError(e);
            throw e;
        }
    }

    private static void postToMain(final RequestHandler handler, final Runnable runnable)
    {
        MAIN_HANDLER.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!handler.isCancelled())
                    runnable.run();
            }
        });
    }

    @Override
    public String toString()
    {
        return getUrl() + " " + mParams;
    }

    /**
     * Reports the percent written to onProgressUpload as it changes.
     */
    private static final class ProgressBody extends RequestBody
    {
        private final RequestBody mBody;
        private final RequestHandler mHandler;
        private final ModelRequestCallback<?> mCallback;

        ProgressBody(RequestBody body, RequestHandler handler, ModelRequestCallback<?> callback)
        {
            mBody = body;
            mHandler = handler;
            mCallback = callback;
        }

        @Override
        public MediaType contentType()
        {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException
        {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException
        {
            final long total = contentLength();
            final BufferedSink counting = Okio.buffer(new ForwardingSink(sink)
            {
                private long mWritten;
                private int mProgress = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException
                {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    final int progress = total > 0 ? (int) (mWritten * 100 / total) : 0;
                    if (progress != mProgress)
                    {
                        mProgress = progress;
                        postToMain(mHandler, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mCallback.onProgressUpload(new TransmitParam(progress));
                            }
                        });
                    }
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
