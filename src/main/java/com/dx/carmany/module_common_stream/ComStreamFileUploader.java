/*
 * Declares an FStream upload service for one file or a list of file paths, reached through
 * DEFAULT. Both methods report through a Callback that adds upload progress, documented as 0-100,
 * to StreamValueCallback. A single upload yields a String and a list upload yields a List of
 * String.
 */
package com.dx.carmany.module_common_stream;

import com.sd.lib.stream.FStream;
import com.sd.lib.stream.ext.StreamValueCallback;

import java.util.List;

public interface ComStreamFileUploader extends FStream
{

    ComStreamFileUploader DEFAULT = new ProxyBuilder().build(ComStreamFileUploader.class);

    /**
     * 上传单个文件
     *
     * @param filePath
     * @param callback
     */
    void upload(String filePath, Callback<String> callback);

    /**
     * 上传多个文件
     *
     * @param filePaths
     * @param callback
     */
    void upload(List<String> filePaths, Callback<List<String>> callback);

    interface Callback<T> extends StreamValueCallback<T>
    {
        /**
         * 上传进度回调，0-100
         *
         * @param progress
         */
        void onProgressUpload(int progress);
    }
}
