/*
 * Base for message items that carry a file; subclasses map getUrl and setUrl onto their own url
 * field. While no url is known, uploadImpl sends the local file through ComStreamFileUploader and
 * stores the returned url with setUrl. getFile prefers an existing local file and otherwise maps
 * the url to a cache file named by its MD5. DownloadFileTask fetches that file through the shared
 * FDownloadManager and moves the result to the cache path.
 */
package com.dx.carmany.module.im.message;

import android.text.TextUtils;

import com.dx.carmany.module.log.ChatLogger;
import com.dx.carmany.module.log.IMLogger;
import com.dx.carmany.module_common_stream.ComStreamFileUploader;
import com.sd.lib.context.FContext;
import com.sd.lib.dldmgr.DownloadInfo;
import com.sd.lib.dldmgr.DownloadManager;
import com.sd.lib.dldmgr.FDownloadManager;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.log.FLogger;
import com.sd.lib.reqdata.BaseRequestDataTask;
import com.sd.lib.reqdata.RequestDataTask;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.encrypt.FMD5Util;

import java.io.File;
import java.util.Map;

/**
 * 消息类型携带文件基类
 */
public abstract class IMMessageFileBase extends IMMessageItem {
    private DownloadFileTask mDownloadFileTask;
    /**
     * 本地文件路径
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    protected void serializeItem(Map<String, Object> paramsItemMap, SerializeType type) {
        // The local path is written only for the user's own messages and only for persistence, so
        // a received message never stores one here.
        if (getMessage().isSelf() && type == SerializeType.persistence) {
            paramsItemMap.put("localPath", getLocalPath());
        }
    }

    @Override
    protected boolean isNeedUpload() {
        // Upload is needed only while no remote url is set; after a successful upload has called
        // setUrl, this returns false.
        return TextUtils.isEmpty(getUrl());
    }

    @Override
    protected void uploadImpl(final UploadCallback callback) {
        FLogger.get(IMLogger.class).info(getClass().getSimpleName() + " upload file messageId:" + getMessage().getId() + " path:" + localPath);

        // An empty path fails at once with an error message instead of calling the uploader.
        if (TextUtils.isEmpty(localPath)) {
            callback.onError("文件路径为空");
            return;
        }

        ComStreamFileUploader.DEFAULT.upload(localPath, new ComStreamFileUploader.Callback<String>() {
            @Override
            public void onProgressUpload(int progress) {
                FLogger.get(IMLogger.class).info(IMMessageFileBase.this.getClass().getSimpleName() + " upload file onProgressUpload messageId:" + getMessage().getId() + " progress:" + progress);
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(String url) {
                FLogger.get(IMLogger.class).info(IMMessageFileBase.this.getClass().getSimpleName() + " upload file onSuccess messageId:" + getMessage().getId() + " url:" + url);
                // The url is stored before success is reported, so the item already carries its
                // remote url when the caller goes on.
                setUrl(url);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                FLogger.get(IMLogger.class).severe(IMMessageFileBase.this.getClass().getSimpleName() + " upload file onError messageId:" + getMessage().getId() + " code:" + code + " desc:" + desc);

                callback.onError(desc);
            }
        });
    }

    /**
     * 返回网络文件链接
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * 设置网络文件链接
     *
     * @param url
     */
    public abstract void setUrl(String url);

    /**
     * 返回文件下载任务，用于监听文件下载状态
     *
     * @return
     */
    public DownloadFileTask getDownloadFileTask() {
        // The task is created lazily and kept, so all callers share one task and its state; it
        // captures the url current at creation.
        if (mDownloadFileTask == null) {
            mDownloadFileTask = new DownloadFileTask(getUrl());
        }
        return mDownloadFileTask;
    }

    /**
     * 返回文件，优先返回已经存在的本地文件，如果本地文件不存在，则根据服务器链接返回缓存文件
     *
     * @return
     */
    public File getFile() {
        // 本地文件
        final String localPath = getLocalPath();
        // A local path pointing at a deleted file falls through to the cache lookup below.
        if (!TextUtils.isEmpty(localPath)) {
            final File file = new File(localPath);
            if (file.exists()) {
                // 本地文件存在，直接返回
                return file;
            }
        }

        final String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            // 网络地址为空，返回null
            return null;
        }

        // Null comes back when the cache directory is unavailable, so callers must handle a null
        // file even when the url is valid.
        final File fileDirectory = getFileDirectory();
        if (fileDirectory == null || !fileDirectory.exists()) {
            // 文件目录无效
            return null;
        }

        // 用URl的MD5当作文件名
        final String md5 = FMD5Util.MD5(url);
        // Naming the file by the MD5 of the url maps the same url to the same file, so a file
        // downloaded once is reused.
        return new File(fileDirectory, md5);
    }

    /**
     * 返回消息附件的存储目录
     *
     * @return
     */
    public static File getFileDirectory() {
        // All file messages share one cache directory named im_file.
        return FFileUtil.getCacheDir("im_file", FContext.get());
    }

    /**
     * 下载文件
     */
    public final class DownloadFileTask extends BaseRequestDataTask<File> {
        private final String downloadUrl;
        private File downloadFile;
        private final DownloadManager.Callback mDownloadCallback = new DownloadManager.Callback() {
            // onPrepare and onProgress are left empty, so the task reports only the final result.
            @Override
            public void onPrepare(DownloadInfo info) {
            }

            @Override
            public void onProgress(DownloadInfo info) {
            }

            @Override
            public void onSuccess(DownloadInfo info, File file) {
                // The callback is registered on the shared download manager, so it is removed on
                // both success and error; downloads of other urls are ignored.
                if (!downloadUrl.equals(info.getUrl())) {
                    return;
                }
                FDownloadManager.getDefault().removeCallback(this);

                // The downloaded file is moved to the MD5-named cache path; if the move fails, the
                // task reports an error even though the download finished.
                if (file.renameTo(downloadFile)) {
                    getExecuteCallback().onSuccess(downloadFile);
                } else {
                    getExecuteCallback().onError(-1, "创建文件失败");
                }
            }

            @Override
            public void onError(DownloadInfo info) {
                if (!downloadUrl.equals(info.getUrl())) {
                    return;
                }
                FDownloadManager.getDefault().removeCallback(this);
                getExecuteCallback().onError(-1, String.valueOf(info.getError()));
            }
        };

        public DownloadFileTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        protected void executeImpl() {
            // A second execute during a running download is ignored, so the same url is not queued
            // twice.
            if (getState() == RequestDataTask.State.Executing) {
                return;
            }

            // A null target or an existing cache file ends the task before any download starts.
            final File file = getFile();
            if (file == null) {
                getExecuteCallback().onError(-1, "");
                return;
            }

            if (file.exists()) {
                // 文件已经存在，直接回调
                getExecuteCallback().onSuccess(file);
                return;
            }

            if (TextUtils.isEmpty(downloadUrl)) {
                getExecuteCallback().onError(-1, "下载链接为空");
                return;
            }

            // The target file is recorded before the callback is registered, so onSuccess knows
            // where to move the download.
            setState(RequestDataTask.State.Executing);
            downloadFile = file;

            FLogger.get(ChatLogger.class).info(IMMessageFileBase.this.getClass().getSimpleName() + " download url:" + downloadUrl);

            // The callback is added before the task, so no result for this url is missed.
            FDownloadManager.getDefault().addCallback(mDownloadCallback);
            FDownloadManager.getDefault().addTask(downloadUrl);
        }

        @Override
        protected void cancelImpl() {
            // Cancelling stops the download for this url and detaches the callback, so no later
            // result reaches the task.
            FDownloadManager.getDefault().cancelTask(downloadUrl);
            FDownloadManager.getDefault().removeCallback(mDownloadCallback);
        }
    }
}
