/*
 * Holds a video chat message's cover and video, both as local file paths and as uploaded URLs, and
 * uploads them before the message is sent. uploadImpl runs a chain: compressVideo shrinks files
 * over MAX_VIDEO_SIZE into a cache directory, then upload sends the cover and then the video
 * through ComStreamFileUploader. Each step calls the next through an UploadCallback and passes
 * errors straight to the caller's callback. compressVideoPath is shared state across these steps:
 * it is set when compression succeeds, chosen over the original file for upload, and its file is
 * deleted once both uploads finish. serializeItem always writes the URLs, but writes the local
 * paths only for own messages being persisted.
 */
package com.dx.carmany.module.im.message;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dx.carmany.module.log.IMLogger;
import com.dx.carmany.module_common_stream.ComStreamFileUploader;
import com.sd.lib.context.FContext;
import com.dx.carmany.module.im.constant.IMMessageType;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.annotation.AIMMessageItem;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.FFileUtil;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.Map;

@AIMMessageItem(type = IMMessageType.VIDEO)
public class IMMessageVideo extends IMMessageItem
{
    /**
     * 最大视频大小
     */
    private static final long MAX_VIDEO_SIZE = 10 * 1024 * 1024;

    /**
     * Output of a successful compression. serializeItem never writes it, so it lives only in this
     * object; compressVideo reuses it while the file still exists, for example on a retry after a
     * failed upload.
     */
    private String compressVideoPath;
    /**
     * Set by uploadCoverFile on success. Once it is non-empty, a later upload skips the cover.
     */
    private String cover_img_url;
    /**
     * Local source files. uploadImpl fails at once if either of them is empty.
     */
    private String localCoverPath;
    private String localVideoPath;
    /**
     * Set by uploadVideoFile on success. Once it is non-empty, a later upload skips the video.
     */
    private String video_url;

    public String getCoverUri()
    {
        final String localCoverPath = getLocalCoverPath();
        return !TextUtils.isEmpty(localCoverPath) && new File(localCoverPath).exists() ? "file://" + localCoverPath
                : getCover_img_url();
    }

    public String getLocalCoverPath()
    {
        return localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath)
    {
        this.localCoverPath = localCoverPath;
    }

    public String getLocalVideoPath()
    {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath)
    {
        this.localVideoPath = localVideoPath;
    }

    public String getCover_img_url()
    {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url)
    {
        this.cover_img_url = cover_img_url;
    }

    public String getVideo_url()
    {
        return video_url;
    }

    public void setVideo_url(String video_url)
    {
        this.video_url = video_url;
    }

    @Override
    protected void serializeItem(Map<String, Object> map, IMMessageItem.SerializeType type)
    {
        // 本地路径只对自己发送的消息做持久化
        if (getMessage().isSelf() && type == IMMessageItem.SerializeType.persistence)
        {
            map.put("localCoverPath", localCoverPath);
            map.put("localVideoPath", localVideoPath);
        }
        // The URLs are written for every serialize type and sender, unlike the local paths above;
        // compressVideoPath is never written.
        map.put("cover_img_url", cover_img_url);
        map.put("video_url", video_url);
    }

    @Override
    protected boolean isNeedUpload()
    {
        // True while either URL is missing, so a message whose cover uploaded but whose video
        // failed still needs upload; uploadCoverFile and uploadVideoFile then skip whichever part
        // already has a URL.
        return TextUtils.isEmpty(cover_img_url) || TextUtils.isEmpty(video_url);
    }

    @Override
    protected void uploadImpl(IMMessageItem.UploadCallback callback)
    {
        // The paths are copied into locals once, so the whole asynchronous chain uses these values
        // even if the setters are called meanwhile.
        final String coverPath = localCoverPath;
        final String videoPath = localVideoPath;
        if (TextUtils.isEmpty(coverPath))
        {
            callback.onError("封面路径为空");
            return;
        }
        if (TextUtils.isEmpty(videoPath))
        {
            callback.onError("视频路径为空");
            return;
        }
        FLogger.get(IMLogger.class)
                .info(getClass().getSimpleName() + " upload video messageId:" + getMessage().getId() + " coverPath:"
                        + coverPath + " videoPath:" + videoPath);
        // Compression always runs first. Its success only means compressVideoPath may now be set,
        // so the choice of which file to upload is made inside this callback.
        compressVideo(videoPath, new IMMessageItem.UploadCallback()
        {
            @Override
            public void onSuccess()
            {
                // 有压缩文件则上传压缩后的文件
                final String uploadVideoPath = TextUtils.isEmpty(IMMessageVideo.this.compressVideoPath)
                        ? videoPath : IMMessageVideo.this.compressVideoPath;
                IMMessageVideo.this.upload(coverPath, uploadVideoPath, callback);
            }

            @Override
            public void onError(String desc)
            {
                callback.onError(desc);
            }

            @Override
            public void onProgress(int progress)
            {
            }
        });
    }

    /**
     * 先上传封面，再上传视频
     */
    private void upload(String coverPath, String videoPath, IMMessageItem.UploadCallback callback)
    {
        // The cover must succeed before the video upload starts; a cover error ends the chain
        // without trying the video.
        uploadCoverFile(coverPath, new IMMessageItem.UploadCallback()
        {
            @Override
            public void onSuccess()
            {
                IMMessageVideo.this.uploadVideoFile(videoPath, new IMMessageItem.UploadCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The compressed copy is deleted only after both uploads succeed; on any
                        // error it is kept so compressVideo can reuse it on retry.
                        // compressVideoPath is not cleared here, so after deletion the exists()
                        // check in compressVideo fails and a later call compresses again if
                        // needed.
                        if (!TextUtils.isEmpty(IMMessageVideo.this.compressVideoPath))
                        {
                            FFileUtil.delete(new File(IMMessageVideo.this.compressVideoPath));
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String desc)
                    {
                        callback.onError(desc);
                    }

                    @Override
                    public void onProgress(int progress)
                    {
                    }
                });
            }

            @Override
            public void onError(String desc)
            {
                callback.onError(desc);
            }

            @Override
            public void onProgress(int progress)
            {
            }
        });
    }

    private void uploadCoverFile(String path, IMMessageItem.UploadCallback callback)
    {
        // A cover that is already uploaded is reported as success without reading the path.
        if (!TextUtils.isEmpty(cover_img_url))
        {
            callback.onSuccess();
            return;
        }
        ComStreamFileUploader.DEFAULT.upload(path, new ComStreamFileUploader.Callback<String>()
        {
            @Override
            public void onProgressUpload(int progress)
            {
                FLogger.get(IMLogger.class)
                        .info(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadCoverFile onProgressUpload messageId:"
                                + IMMessageVideo.this.getMessage().getId() + " progress:" + progress);
            }

            @Override
            public void onSuccess(String url)
            {
                FLogger.get(IMLogger.class)
                        .info(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadCoverFile onSuccess messageId:"
                                + IMMessageVideo.this.getMessage().getId() + " url:" + url);
                // The URL is stored before signalling success, so isNeedUpload and a retry see the
                // cover as done even if the video later fails.
                IMMessageVideo.this.setCover_img_url(url);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc)
            {
                FLogger.get(IMLogger.class)
                        .severe(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadCoverFile onError messageId:" + IMMessageVideo.this.getMessage().getId()
                                + " code:" + code + " desc:" + desc);
                callback.onError(desc);
            }
        });
    }

    private void uploadVideoFile(String path, IMMessageItem.UploadCallback callback)
    {
        // A video that is already uploaded is reported as success without reading the path.
        if (!TextUtils.isEmpty(video_url))
        {
            callback.onSuccess();
            return;
        }
        ComStreamFileUploader.DEFAULT.upload(path, new ComStreamFileUploader.Callback<String>()
        {
            @Override
            public void onProgressUpload(int progress)
            {
                FLogger.get(IMLogger.class)
                        .info(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadVideoFile onProgressUpload messageId:"
                                + IMMessageVideo.this.getMessage().getId() + " progress:" + progress);
            }

            @Override
            public void onSuccess(String url)
            {
                FLogger.get(IMLogger.class)
                        .info(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadVideoFile onSuccess messageId:"
                                + IMMessageVideo.this.getMessage().getId() + " url:" + url);
                // Setting this URL is what makes isNeedUpload false, once the cover URL is also
                // set.
                IMMessageVideo.this.setVideo_url(url);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc)
            {
                FLogger.get(IMLogger.class)
                        .severe(IMMessageVideo.this.getClass().getSimpleName()
                                + " upload video uploadVideoFile onError messageId:" + IMMessageVideo.this.getMessage().getId()
                                + " code:" + code + " desc:" + desc);
                callback.onError(desc);
            }
        });
    }

    private void compressVideo(String path, IMMessageItem.UploadCallback callback)
    {
        // 已经压缩过
        if (!TextUtils.isEmpty(this.compressVideoPath) && new File(this.compressVideoPath).exists())
        {
            callback.onSuccess();
            return;
        }
        // 未超过最大大小，不需要压缩
        final long length = new File(path).length();
        if (length <= MAX_VIDEO_SIZE)
        {
            callback.onSuccess();
            return;
        }
        final File compressVideoDirectory = getCompressVideoDirectory();
        // If the cache directory is null or missing, nothing is compressed and the chain ends with
        // the error at the bottom.
        if (compressVideoDirectory != null && compressVideoDirectory.exists())
        {
            final File compressVideoFile = FFileUtil.newFileUnderDir(compressVideoDirectory,
                    MimeTypeMap.getFileExtensionFromUrl(path));
            if (compressVideoFile.exists())
            {
                // Removes any leftover file of that name so the compressor writes into a fresh
                // target.
                compressVideoFile.delete();
            }
            final String destPath = compressVideoFile.getAbsolutePath();
            FLogger.get(IMLogger.class)
                    .info(getClass().getSimpleName() + " upload video compressVideo size:" + length + " src:" + path
                            + " dest:" + destPath);
            VideoCompress.compressVideoMedium(path, destPath, new VideoCompress.CompressListener()
            {
                @Override
                public void onSuccess()
                {
                    FLogger.get(IMLogger.class)
                            .info(IMMessageVideo.this.getClass().getSimpleName()
                                    + " upload video compressVideo onSuccess messageId:"
                                    + IMMessageVideo.this.getMessage().getId() + " size:" + compressVideoFile.length()
                                    + " compressVideoPath:" + destPath);
                    // The path is recorded only on success, so a failed run never leaves behind a
                    // path that uploadImpl would pick.
                    IMMessageVideo.this.compressVideoPath = destPath;
                    callback.onSuccess();
                }

                @Override
                public void onFail()
                {
                    FLogger.get(IMLogger.class)
                            .severe(IMMessageVideo.this.getClass().getSimpleName()
                                    + " upload video compressVideo onFail messageId:" + IMMessageVideo.this.getMessage().getId());
                    // Deletes the partial output and reports failure, leaving compressVideoPath as
                    // it was before.
                    FFileUtil.delete(compressVideoFile);
                    callback.onError("压缩失败");
                }

                @Override
                public void onProgress(float progress)
                {
                    FLogger.get(IMLogger.class)
                            .info(IMMessageVideo.this.getClass().getSimpleName()
                                    + " upload video compressVideo onProgress messageId:"
                                    + IMMessageVideo.this.getMessage().getId() + " progress:" + progress);
                }

                @Override
                public void onStart()
                {
                }
            });
            // Returning here means the error below is reached only when no usable directory was
            // available.
            return;
        }
        callback.onError("创建压缩视频失败");
    }

    public static File getCompressVideoDirectory()
    {
        // Cache subdirectory named im_video_compress, resolved with the context from FContext.
        // compressVideo checks that it is non-null and exists before using it.
        return FFileUtil.getCacheDir("im_video_compress", FContext.get());
    }

    @Override
    public CharSequence getConversationDescription()
    {
        // Fixed summary text, the same for every video message regardless of its content.
        return "[视频]";
    }
}
