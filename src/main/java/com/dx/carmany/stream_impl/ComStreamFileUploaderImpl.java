/*
 * Uploads local files through CommonInterface.requestUpload and reports progress, the returned
 * server paths, or an error code and message to the caller's Callback. The single-path upload
 * wraps the path in a one-element list, calls the list overload and unwraps the first returned
 * path. Problems found locally, such as empty input or an empty result, use code -1. HTTP
 * exceptions carry the response code when a response exists.
 */
package com.dx.carmany.stream_impl;

import android.text.TextUtils;

import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module_common_stream.ComStreamFileUploader;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.stream.FStream;

import java.util.ArrayList;
import java.util.List;

public class ComStreamFileUploaderImpl implements ComStreamFileUploader {
    @Override
    public void upload(String path, final Callback<String> callback) {
        if (TextUtils.isEmpty(path)) {
            callback.onError(-1, "路径为空");
            return;
        }

        List<String> list = new ArrayList<>(1);
        list.add(path);
        upload(list, new Callback<List<String>>() {
            @Override
            public void onProgressUpload(int progress) {
                callback.onProgressUpload(progress);
            }

            @Override
            public void onSuccess(List<String> list) {
                // Only the first returned path is passed on; extra entries are dropped, and an
                // empty list becomes an error.
                if (list != null && list.size() > 0) {
                    callback.onSuccess(list.get(0));
                } else {
                    callback.onError(-1, "接口返回路径为空");
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void upload(List<String> list, final Callback<List<String>> callback) {
        if (list == null || list.isEmpty()) {
            callback.onError(-1, "路径为空");
            return;
        }
        CommonInterface.requestUpload(list, new AppRequestCallback<UploadResponseData>() {
            @Override
            public void onPrepare(IRequest request) {
                super.onPrepare(request);
                // Turns off HttpStreamHandlerImpl's generic failure toast for this request, so
                // failures reach the caller only through the callback.
                getConfig().showResponseMsg = false;
            }

            @Override
            public void onProgressUpload(TransmitParam param) {
                super.onProgressUpload(param);
                callback.onProgressUpload(param.getProgress());
            }

            @Override
            public void onSuccess() {
                final BaseResponse response = getBaseResponse();
                if (response.isOk()) {
                    List<String> list = getData().getList();
                    if (list != null && !list.isEmpty()) {
                        callback.onSuccess(list);
                    } else {
                        callback.onError(-1, "接口返回路径为空");
                    }
                } else {
                    // A response that is not ok still arrives in onSuccess; its code goes into the
                    // message while the callback code stays -1.
                    callback.onError(-1, "上传失败:" + response.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // getBaseResponse can be null when the request failed before any response was
                // parsed, hence the -1 fallback.
                final int code = getBaseResponse() != null ? getBaseResponse().getCode() : -1;
                callback.onError(code, "上传异常：" + e);
            }
        });
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }
}
