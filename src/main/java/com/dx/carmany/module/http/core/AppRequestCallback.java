/*
 * Parses every app response as a BaseResponse envelope, then turns its decrypted data into T and
 * keeps both for subclasses through getBaseResponse and getData. A non-ok code goes to
 * HttpStreamHandler.DEFAULT with this callback's Config before the call fails with an exception,
 * and errors are logged with their request.
 */
package com.dx.carmany.module.http.core;

import android.util.Log;

import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.http.stream.HttpStreamHandler;
import com.dx.carmany.module.log.HttpLogger;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.callback.ModelRequestCallback;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.json.FJson;

import java.lang.reflect.Type;

public abstract class AppRequestCallback<T> extends ModelRequestCallback<T>
{
    /**
     * This is passed to handleResponse when a code fails, so subclasses can change showResponseMsg
     * before the response arrives.
     */
    private final Config mConfig = new Config();

    private final String mTag;

    private BaseResponse mBaseResponse;
    private T mData;

    public AppRequestCallback(String tag)
    {
        mTag = tag;
    }

    public AppRequestCallback()
    {
        this(null);
    }

    public final Config getConfig()
    {
        return mConfig;
    }

    public final BaseResponse getBaseResponse()
    {
        return mBaseResponse;
    }

    public final T getData()
    {
        return mData;
    }

    @Override
    public void onPrepare(IRequest request)
    {
        super.onPrepare(request);
        // Tags the request with the constructor's tag, which is null when the no-argument
        // constructor is used.
        request.setTag(mTag);
    }

    @Override
    protected final T parseToModel(String content, Type type)
    {
        Log.d("lycan_url", "content:" + content);
        mBaseResponse = FJson.jsonToObject(content, BaseResponse.class);
        if (mBaseResponse == null) {
            throw new RuntimeException("parse response error");
        }

        if (mBaseResponse.isOk()) {
            final String data = mBaseResponse.decrypt();

            FLogger.get(HttpLogger.class).info("code:" + mBaseResponse.getCode() + " msg:" + mBaseResponse.getMsg() + " decryptedData:" + data);

            // A String target receives the decrypted text as is. Any other type is parsed as JSON
            // into that class, and a null parse throws.
            if (type == String.class) {
                mData = (T) data;
            } else {
                mData = (T) FJson.jsonToObject(data, (Class) type);
                if (mData == null) {
                    throw new RuntimeException("parse response data error");
                }
            }
        } else {
            //返回状态码有错误
            HttpStreamHandler.DEFAULT.handleResponse(mBaseResponse, mConfig);

            throw new RuntimeException("error response code:" + mBaseResponse.getCode() + " msg:" + mBaseResponse.getMsg());
        }

        // The parsed value lives in mData, and the method itself returns null.
        return null;
    }

    @Override
    public void onError(Exception e)
    {
        super.onError(e);
        // getRequest may be null here, so an empty url is logged instead.
        final String url = getRequest() == null ? "" : getRequest().toString();
        FLogger.get(HttpLogger.class).severe("onError:" + e + " url:" + url);
    }

    public static final class Config
    {
        public boolean showResponseMsg = true;
    }
}
