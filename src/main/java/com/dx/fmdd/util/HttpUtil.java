/*
 * Sends the app's HTTP traffic through one shared OkHttp client with 10-second timeouts and a
 * token interceptor, which the static block also hands to OkHttpUtils so both request styles share
 * that setup. sendHttpRequest joins baseUrl with a relative address, attaches the stored token as
 * an ACCESSTOKEN header, and posts the params as JSON via baseSendOKHttpRequest. It then parses
 * the JSON reply on the main thread and sorts it into success, forced logout or error. The upload
 * helpers build multipart posts through OkHttpUtils under the form field "files".
 * getNetVideoBitmap separately pulls one frame from a remote video.
 */
package com.dx.fmdd.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.dx.carmany.app.AppSettings;
import com.dx.fmdd.http.HttpCode;
import com.dx.fmdd.http.TokenInterceptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class HttpUtil {
    /**
     * Prepended to every relative address in sendHttpRequest and the upload helpers; it is public
     * and non-final, so a reassignment changes all later requests.
     */
    public static String baseUrl = AppSettings.apiUrl("http://video.api.example");
    //初始化httpClient对象

    public static OkHttpClient client = new OkHttpClient.Builder()
            //读取超时时间
            .readTimeout(10L, TimeUnit.SECONDS)
            //写入超时时间
            .writeTimeout(10L, TimeUnit.SECONDS)
            //连接超时时间
            .connectTimeout(10L, TimeUnit.SECONDS)
            //拦截器，添加token
            .addInterceptor(new TokenInterceptor())
            .build();

    static {
        //初始化OkHttpUtils
        OkHttpUtils.initClient(client);
    }


    /**
     * okhttp3使用
     *
     * @param path         请求的地址
     * @param params       需要添加的参数
     * @param headers      需要添加的请求头
     * @param okHttpHandle 请求回调
     */
    public static void baseSendOKHttpRequest(String path, Map<String, String> headers, Map<String, Object> params, Callback okHttpHandle) {
        //The Builder class is the main entry point to making requests with OkHttp
        //1.首先获得一个Builder对象
        Request.Builder requestBuilder = new Request.Builder();
        // Null or empty header maps are skipped; addHeader does not replace, so a name already on
        // the builder would be sent twice.
        if (headers != null && headers.size() > 0) {
            //添加请求头
            for (Map.Entry<String, String> entry :
                    headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        String strJson = "";
        // With null params the body is the empty string, but the request is still a POST with a
        // JSON media type.
        if (params != null) {
            JSONObject jsonObject = new JSONObject(params);
            strJson = jsonObject.toString();
        }

        //构建json格式的POST请求
        Request request = requestBuilder
                .post(FormBody.create(MediaType.parse("application/json"), strJson))
                .url(path)
                .build();
        //The Call class represents a request is ready to be executed.
        Call call = client.newCall(request);
        //异步排队执行，回调在子线程
        call.enqueue(okHttpHandle);
    }


    /**
     * 向服务器发送通信请求
     *
     * @param address      请求地址
     * @param params       请求参数，如果只有地址为null
     * @param listener     监听回调
     */
    public static void sendHttpRequest(String address, Object params, final HttpCallBackListener<Map<String, Object>> listener) {
        //拼接请求地址
        String path = baseUrl + address;
        // The token is read again on each call, so clearing it (as the NEED_LOGIN branch does)
        // takes effect on the next request.
        Timber.d("[HTTPTrace]请求路径：%s", path);
        Map<String, String> headers = new HashMap<>();
        String token = ShareUtils.INSTANCE.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("ACCESSTOKEN", token);
            Timber.d("[HTTPTrace]请求头：%s", headers.keySet());
        }
        // This JSONObject is built only for the log line; baseSendOKHttpRequest builds its own
        // from the same map. Params must be a Map or null, otherwise the casts here and below
        // throw ClassCastException.
        if (params != null) {
            JSONObject jsonObject = new JSONObject((Map<String, Object>) params);
            Timber.d("[HTTPTrace]请求体：%s", jsonObject.toString());
        }

        // OkHttp runs these callbacks off the main thread, so both branches post to the main
        // Looper and the listener is always called on the UI thread.
        baseSendOKHttpRequest(path, headers, (Map<String, Object>) params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                Handler handler = new Handler(Looper.getMainLooper());
                // The toast shows the IOException's localized message, such as a timeout after the
                // 10-second limits set on client.
                handler.post(() -> {
                    ToastUtils.showShort(e.getLocalizedMessage());
                    listener.onError(e);
                });
            }

            // The body is read here, on the OkHttp thread, before posting, because string() does
            // blocking I/O and can be consumed only once.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功
                String str = response.body().string();
                //打印请求响应
                Timber.d("[HTTPTrace]响应：%s", str);
                //获得一个handler在主线程中处理UI显示
                new Handler(Looper.getMainLooper()).post(() -> {
                    //解析json格式的响应数据
                    Map<String, Object> dataMap = GsonUtil.gsonToMaps(str);
                    // The code is cast to Double because the parsed map holds JSON numbers that
                    // way; a reply with no "code" unboxes null, throws NullPointerException and
                    // lands in the catch below.
                    try {
                        if (((Double) dataMap.get("code")) == HttpCode.SUCCESS) {
                            // A string "data" (for example {"code":SUCCESS,"data":"ok"}) yields an
                            // empty map, while a missing or JSON-null "data" passes null to
                            // onSuccess.
                            Object object = dataMap.get("data");
                            Map<String, Object> data = new HashMap<>();
                            if (!(object instanceof String)) {
                                data = (Map<String, Object>) object;
                            }
                            listener.onSuccess(data);
                        } else {
                            // An expired login clears every stored preference, the token included,
                            // and broadcasts a "logout" MessageEvent before reporting the error.
                            if (((Double) dataMap.get("code")) == HttpCode.NEED_LOGIN) {
                                ToastUtils.showShort("登录授权过期，请重新登录");
                                ShareUtils.INSTANCE.deleteAll();
                                EventBus.getDefault().post(new MessageEvent("logout"));
                            } else {
                                // A reply without "msg" throws NullPointerException here, so the
                                // catch reports it and no toast is shown.
                                ToastUtils.showShort(dataMap.get("msg").toString());
                            }
                            // Business failures call onError with null, so listeners must not
                            // dereference the exception unconditionally.
                            listener.onError(null);
                        }
                    } catch (Exception e) {
                        // This also catches exceptions thrown from the listener's own onSuccess,
                        // which then receives an onError for the same response.
                        listener.onError(e);
                    }
                });
            }
        });
    }


    /**
     * Each file is keyed by a fresh random UUID, so every file gets its own map entry and all are
     * sent under the single form field "files".
     */
    public static void postFileRequest(String url, Collection<File> files, MyStringCallBack callback) {
        Timber.d("[HTTPTrace]请求路径：%s", url);
        Map<String, File> map = new HashMap<>();
        for (File file : files) {
            //设置唯一key值
            map.put(UUID.randomUUID().toString(), file);

        }
        Map<String, String> headers = new HashMap<>();
        String token = ShareUtils.INSTANCE.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("ACCESSTOKEN", token);
            Timber.d("[HTTPTrace]请求头：%s", headers.keySet());
        }
        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .files("files", map)
                .headers(headers)
                .build()
                .execute(callback);
    }

    /**
     * Only the video's key gets a ".mp4" suffix; the path is not checked, so a missing file
     * surfaces only through the callback's error.
     */
    public static void postVideoFileRequest(String url, String videoPath, MyStringCallBack callback) {
        Timber.d("[HTTPTrace]请求路径：%s", url);
        Map<String, File> map = new HashMap<>();
        map.put(UUID.randomUUID() + ".mp4", new File(videoPath));
        Map<String, String> headers = new HashMap<>();
        String token = ShareUtils.INSTANCE.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("ACCESSTOKEN", token);
            Timber.d("[HTTPTrace]请求头：%s", headers.keySet());
        }
        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .files("files", map)
                .headers(headers)
                .build()
                .execute(callback);
    }

    /**
     * 上传图片
     */
    public static void uploadImage(Collection<File> images, final HttpUtil.HttpCallBackListener<Map<String, Object>> listener) {
        // The collection overload is chosen because images is a Collection.
        String path = HttpUtil.baseUrl + "/api/vedio/user/file/upload"; // 服务器接口
        // The callback gets a toast on failure; on success the whole parsed reply map, not only
        // "data", reaches the listener on the main thread.
        postFileRequest(path, images, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.showShort("图片上传失败");
                listener.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Timber.d("[HTTPTrace]响应：%s", response);
                // No "code" check is made here, so the caller must inspect the map itself.
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(GsonUtil.gsonToMaps(response)));
            }
        });
    }

    /**
     * 上传图片
     */
    public static void uploadImage(File image, final HttpUtil.HttpCallBackListener<Map<String, Object>> listener) {
        // Same endpoint as the collection overload; this one resolves to the single-File
        // postFileRequest.
        String path = HttpUtil.baseUrl + "/api/vedio/user/file/upload"; // 服务器接口
        postFileRequest(path, image, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.showShort("图片上传失败");
                listener.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Timber.d("[HTTPTrace]响应：%s", response);
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(GsonUtil.gsonToMaps(response)));
            }
        });
    }

    /**
     * Equivalent to the collection version called with one file: one UUID key under "files".
     */
    public static void postFileRequest(String url, File file, MyStringCallBack callback) {
        Timber.d("[HTTPTrace]请求路径：%s", url);
        Map<String, File> map = new HashMap<>();
        //设置唯一key值
        map.put(UUID.randomUUID().toString(), file);

        Map<String, String> headers = new HashMap<>();
        String token = ShareUtils.INSTANCE.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("ACCESSTOKEN", token);
            Timber.d("[HTTPTrace]请求头：%s", headers.keySet());
        }
        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .files("files", map)
                .headers(headers)
                .build()
                .execute(callback);
    }


    /**
     * 上传视频
     */
    public static void uploadVideo(String videoPath, final HttpUtil.HttpCallBackListener<String> listener) {
        // Videos share the image upload endpoint; the result is reduced to one String instead of
        // the reply map.
        String path = HttpUtil.baseUrl + "/api/vedio/user/file/upload"; // 服务器接口
        postVideoFileRequest(path, videoPath, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.showShort("视频上传失败");
                Timber.e(e.toString());
                listener.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Timber.d("[HTTPTrace]响应：%s", response);
                Handler handler = new Handler(Looper.getMainLooper());
                // Parsing happens on the callback's thread and only the list is handed to the
                // posted runnable.
                Map<String, Object> map = GsonUtil.gsonToMaps(response);
                List<String> list = ((List<String>) map.get("data"));
                handler.post(() -> {
                    // A null or empty "data" list is reported as an error whose message is the raw
                    // reply text; otherwise only the first element is passed on.
                    if (list == null || list.isEmpty()) {
                        listener.onError(new Exception(response));
                        return;
                    }
                    listener.onSuccess(list.get(0));
                });
            }
        });
    }

    /**
     * Shared by sendHttpRequest and the upload helpers; onError may receive null when the server
     * answered but reported a non-success code.
     */
    public interface HttpCallBackListener<T> {
        void onSuccess(T data);

        void onError(Exception e);
    }


    /**
     * 通过视频url地址获取视频帧Bitmap
     *
     * @param videoUrl 视频URL
     */
    @SneakyThrows
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        // Stays null when the source cannot be opened or no frame is available, so callers must
        // handle a null result.
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Reading a remote source blocks the calling thread for the whole download of metadata and
        // the frame.
        try {
            // 根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            // 获取视频帧图片，失败时返回null
            b = retriever.getFrameAtTime();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Releasing in finally frees the native retriever on every path; @SneakyThrows lets a
            // checked exception from release(), which sits outside the try, escape without a
            // throws clause.
            retriever.release();
        }
        return b;
    }
}
