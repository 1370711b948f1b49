// Stand-in for okhttputils (com.zhy.http.okhttp): runs a built request on OkHttp's threads and answers the callback
// on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall
{
    private final Request mRequest;

    public RequestCall(Request request)
    {
        mRequest = request;
    }

    public void execute(final StringCallback callback)
    {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getClient().newCall(mRequest).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try (Response r = response)
                {
                    if (!r.isSuccessful())
                    {
                        throw new IOException("request failed, response's code is : " + r.code());
                    }
                    String body = r.body().string();
                    main.post(() -> callback.onResponse(body, 0));
                } catch (IOException e)
                {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
