package com.dx.carmany.module_common_stream;

import android.app.Activity;

import com.sd.lib.stream.FStream;

/**
 * 视频预览代理
 */
public interface ComStreamVideoPreview extends FStream
{
    /**
     * Shared proxy. The url or path comes first and the activity second, the reverse of the other
     * launchers.
     */
    ComStreamVideoPreview DEFAULT = new ProxyBuilder().build(ComStreamVideoPreview.class);

    /**
     * 预览视频（在线）
     *
     * @param url
     * @param activity
     */
    void previewVideo(String url, Activity activity);

    /**
     * 预览本地视频
     *
     * @param path
     * @param activity
     */
    void previewVideoLocal(String path, Activity activity);
}
