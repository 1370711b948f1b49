/*
 * Drives publishing a forum post in one of three modes: text only, images, or one video. The mode
 * starts as NONE and is changed by choosePublishMode and notifyResetPublish. It decides what
 * onClickAdd asks the UI to do and which path startPublish takes. For images, startPublish
 * compresses the picked files with Luban, uploads them, then publishes with the returned URLs; for
 * video it uploads the thumbnail as a cover, then the video, then publishes. Each upload result is
 * cached in a field, so a later startPublish skips uploads already done until resetImageData or
 * resetVideoData clears them; UI reactions go through the Callback given to setCallback.
 */
package com.dx.carmany.module.bbs.business;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsPublishModel;
import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.LogUtil;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BbsPublishBusiness extends BaseBusiness
{
    /**
     * Selected publishing mode; onClickAdd, replaceImage and startPublish each branch on it.
     */
    private PublishMode mCurrentMode = PublishMode.NONE;

    private Callback mCallback;
    private BbsCategoryModel mCategoryModel;

    private final Map<String, AlbumFile> mMapSelectImage = new HashMap<>();
    /**
     * Result of the last successful image upload; while set, startPublish publishes with it
     * instead of compressing and uploading again.
     */
    private UploadResponseData mUploadImage;
    /**
     * Cached cover upload, kept only when its URL list is non-empty, so its first entry can be
     * read without a check.
     */
    private UploadResponseData mUploadVideoCover;
    /**
     * Cached video upload, kept under the same rule as the cover; startPublish skips uploading
     * only when both are set.
     */
    private UploadResponseData mUploadVideo;

    /**
     * Counts compression starts in the current batch; when it reaches the batch size, the next
     * result is treated as the last one and triggers the upload.
     */
    private int mCompressPosition;

    public BbsPublishBusiness(String name)
    {
        super(name);
    }

    public void initData(BbsCategoryModel model)
    {
        mCategoryModel = model;
    }

    /**
     * In NONE the UI is asked to pick a mode; in IMAGE it is asked to add up to imageNum images
     * (not a replacement, index 0); in VIDEO nothing happens.
     */
    public void onClickAdd(int imageNum)
    {
        switch (mCurrentMode)
        {
            case NONE:
                if (mCallback != null)
                    mCallback.onBusinessChooseMode();
                break;

            case IMAGE:
                if (mCallback != null)
                    mCallback.onBusinessBbsImage(false, imageNum,0);
                break;
        }
    }

    /**
     * @param mode 0 = image, 1 = video
     */
    public void choosePublishMode(int mode, int imageNum)
    {
        // Any mode value other than 0 or 1 leaves both the mode and the UI unchanged.
        if (mode == 0)
        {
            mCurrentMode = PublishMode.IMAGE;
            if (mCallback != null)
                mCallback.onBusinessBbsImage(false, imageNum,0);
        } else if (mode == 1)
        {
            mCurrentMode = PublishMode.VIDEO;
            if (mCallback != null)
                mCallback.onBusinessBbsVideo();
        }
    }

    /**
     * Returns to NONE and tells the UI; cached upload results are kept, since only resetImageData
     * and resetVideoData clear them.
     */
    public void notifyResetPublish()
    {
        resetPublishMode();
        if (mCallback != null) mCallback.onBusinessBbsNone();
    }

    /**
     * Asks the UI for exactly one image to put at position, and only in IMAGE mode.
     */
    public void replaceImage (int position)
    {
        switch (mCurrentMode)
        {
            case IMAGE:
                if (mCallback != null) {
                    mCallback.onBusinessBbsImage(true, 1, position);
                }
                break;
        }
    }

    /**
     * listImage holds local image paths and is read only in IMAGE mode; videoFile is read only in
     * VIDEO mode. When either is empty or null in its mode, the post is published without media.
     */
    public void startPublish(Context context, String content, List<String> listImage, AlbumFile videoFile)
    {
        switch (mCurrentMode)
        {
            case NONE:
                // Text-only post: the first argument is the fixed value "1" and both media
                // arguments are null. Every publish path reads mCategoryModel's id, so initData
                // must run before any publish.
                BbsInterface.requestPublishBbs("1", mCategoryModel.getId(), content, null, null, new PublishCallback());
                break;

            case IMAGE:
            {
                // An earlier upload already succeeded, for example before a failed publish, so the
                // same URLs are sent again without re-uploading.
                if (mUploadImage != null)
                {
                    requestPublishImage(content, mUploadImage);
                } else
                {
                    if (!FCollectionUtil.isEmpty(listImage)) {
                        imageCompressAndUpload(context, content, listImage);
                    } else {
                        requestPublishImage(content, null);
                    }
                }
                break;
            }

            case VIDEO:
            {
                // Both uploads finished in an earlier attempt; each is cached only with a
                // non-empty list, so get(0) has an entry.
                if (mUploadVideoCover != null && mUploadVideo != null)
                {
                    requestPublishVideo(
                            content,
                            mUploadVideo.getList().get(0),
                            mUploadVideoCover.getList().get(0)
                    );
                } else if (videoFile != null)
                {
                    // The video's thumbnail goes up first as the cover; UploadVideoCover then
                    // uploads the video and UploadVideo publishes.
                    List<String> list = new ArrayList<>();
                    list.add(videoFile.getThumbPath());
                    CommonInterface.requestUpload(list, new UploadVideoCover(content, videoFile));
                } else
                {
                    // No video chosen: the post is published with null video and cover URLs.
                    requestPublishVideo(content, null,null);
                }

                break;
            }
        }
    }

    /**
     * Compresses every path into the app's download folder, collects the output paths in
     * listCompress and sends them all in one upload once the last image has reported back. The
     * final check also runs on failures, so an image that fails to compress is left out of the
     * upload instead of stopping it.
     */
    private void imageCompressAndUpload (Context context, String content, List<String> listImage) {

        String dirPath = getCompressDirPath();
        // Without a usable folder a toast is shown and nothing is compressed, uploaded or
        // published.
        if (TextUtils.isEmpty(dirPath))
        {
            FToast.show("Compress image path error.");
            return;
        }
        // Counter and output list are reset for each batch so that paths from an earlier attempt
        // are not uploaded again.
        mCompressPosition = 0;
        final int size = listImage.size();
        listCompress.clear();

        // ignoreBy(250) sets the size below which Luban leaves an image uncompressed; the filter
        // rejects empty paths and any path ending in .gif, compared in lower case.
        Luban.with(context).load(listImage)
                .ignoreBy(250)
                .setTargetDir(dirPath)
                .filter(new CompressionPredicate()
                {
                    @Override
                    public boolean apply(String path)
                    {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener()
                {
                    @Override
                    public void onStart()
                    {
                        getProgress().bsShowProgress("");
                        // Each start bumps the counter; with three images it goes 1, 2, 3, and the
                        // result callback that sees 3 equal to size sends the upload.
                        mCompressPosition ++;
                    }

                    @Override
                    public void onSuccess(File file)
                    {
                        getProgress().bsHideProgress();
                        listCompress.add(file.getPath());
                        LogUtil.d("Image compress onSuccess: " + mCompressPosition + " --- " + file.getPath());
                        // Only the result that arrives once the count equals size starts the
                        // upload; earlier results just add their path.
                        if (mCompressPosition == size) {
                            CommonInterface.requestUpload(listCompress, new UploadImage(content));
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        getProgress().bsHideProgress();
                        LogUtil.w("Image compress error: " + e.getMessage());
                        // Same end-of-batch check as onSuccess, so a failing last image still
                        // sends the images that compressed, without its own path.
                        if (mCompressPosition == size) {
                            CommonInterface.requestUpload(listCompress, new UploadImage(content));
                        }
                    }
                })
                .launch();
    }

    /**
     * Returns the absolute path of a folder named after the app_name string inside the external
     * Downloads directory, creating it if needed. Returns null when that directory is unavailable
     * or the folder cannot be made.
     */
    private String getCompressDirPath ()
    {
        File externalDirectory = FFileUtil.getExternalDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (externalDirectory != null) {
            File dirApp = new File(externalDirectory, FResUtil.get()
                    .getString(R.string.app_name));
            dirApp = FFileUtil.mkdirs(dirApp);
            if (dirApp != null)
                return dirApp.getAbsolutePath();
        }
        return null;
    }

    /**
     * Drops the cached image upload so the next image publish compresses and uploads again.
     */
    public void resetImageData() {
        mUploadImage = null;
        mMapSelectImage.clear();
    }

    /**
     * Drops both cached video uploads so the next video publish uploads both the cover and the
     * video again.
     */
    public void resetVideoData() {
        mUploadVideo = null;
        mUploadVideoCover = null;
    }

    private void resetPublishMode() {
        mCurrentMode = PublishMode.NONE;
    }

    private void requestPublishImage(String content, UploadResponseData responseData)
    {
        // A null responseData publishes the post without an image list.
        BbsInterface.requestPublishBbs(mCategoryModel.getId(),content, responseData != null ? responseData.getList() : null, new PublishCallback());
    }

    private void requestPublishVideo(String content, String videoUrl, String imageUrl)
    {
        BbsInterface.requestPublishBbsVideo(mCategoryModel.getId(),content, videoUrl, imageUrl, new PublishCallback());
    }

    /**
     * Output paths of the current compression batch; this list is what the image upload sends.
     */
    private List<String> listCompress = new ArrayList<>();
    /**
     * Runs after a successful image upload and logs each compressed path at error level.
     */
    private void cleanCompressCache () {
        if (!FCollectionUtil.isEmpty(listCompress)) {
            for (String s : listCompress) {
                try {
                    LogUtil.e("Image compress delete：" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the callback first. It then shows the forum rules through onBusinessBbsAgreement only
     * when a system config exists, a user is stored, the rules are not yet accepted and the rule
     * text is non-empty; otherwise it returns without a prompt.
     */
    public void setCallback(Callback callback)
    {
        mCallback = callback;

        SystemConfigModel systemConfigModel = SystemConfigModelDao.query();
        if (systemConfigModel == null)
            return;
        String bbsRule = systemConfigModel.getBbsRule();
        if (UserModelDao.query() == null) {
            return;
        }

        if (!AppPreferencesUtil.isAgreeBbsRule() && callback != null
                && !TextUtils.isEmpty(bbsRule))
        {
            callback.onBusinessBbsAgreement(bbsRule);
        }
    }

    /**
     * Records acceptance, so later setCallback calls no longer ask for agreement.
     */
    public void acceptBbsAgreement()
    {
        AppPreferencesUtil.setBbsRule(true);
    }

    /**
     * onBusinessBbsImage gets isReplace true with imageNum 1 and the index to replace, or false
     * with the number of images to add and index 0.
     */
    public interface Callback
    {
        void onBusinessBbsNone();

        void onBusinessBbsVideo();

        void onBusinessBbsImage(boolean isReplace, int imageNum, int index);

        void onBusinessBbsAgreement(String bbsRule);

        void onBusinessPublishSuccess(BbsPublishModel model);

        void onBusinessChooseMode();
    }

    /**
     * Shared by all three publish requests: it shows progress on start and hides it on finish. The
     * post reaches the UI only on an OK response; an error shows a toast with the publish_fail
     * text and the exception.
     */
    private class PublishCallback extends AppRequestCallback<BbsPublishModel>
    {
        @Override
        public void onStart()
        {
            super.onStart();
            getProgress().bsShowProgress("");
        }

        @Override
        public void onSuccess()
        {
            if (getBaseResponse().isOk())
            {
                if (mCallback != null)
                {
                    mCallback.onBusinessPublishSuccess(getData());
                }
            }
        }

        @Override
        public void onError(Exception e)
        {
            super.onError(e);
            FToast.show(FResUtil.get().getString(R.string.publish_fail) + e);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            getProgress().bsHideProgress();
        }
    }

    /**
     * Handles the compressed-image upload; content is held so that the publish which follows
     * carries the same text.
     */
    private class UploadImage extends AppRequestCallback<UploadResponseData>
    {
        private final String content;

        public UploadImage(String content)
        {
            this.content = content;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            getProgress().bsShowProgress("");
        }

        @Override
        public void onProgressUpload(TransmitParam transmitParam)
        {
            super.onProgressUpload(transmitParam);
            // Replaces the progress message with the current upload percentage.
            getProgress().bsShowProgress("上传中" + transmitParam.getProgress() + "%");
        }

        @Override
        public void onSuccess()
        {
            if (getBaseResponse().isOk())
            {
                // Cached before publishing, so a failed publish can be retried without uploading
                // again.
                mUploadImage = getData();
                cleanCompressCache();
                requestPublishImage(content, mUploadImage);
            }
        }

        @Override
        public void onError(Exception e)
        {
            super.onError(e);
            FToast.show("上传失败：" + e);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            getProgress().bsHideProgress();
        }
    }

    /**
     * First step of the video path: uploads the thumbnail and, on success, starts the video
     * upload, keeping both the text and the chosen file.
     */
    private class UploadVideoCover extends AppRequestCallback<UploadResponseData>
    {
        private final String content;
        private final AlbumFile albumFile;

        public UploadVideoCover(String content, AlbumFile albumFile)
        {
            this.content = content;
            this.albumFile = albumFile;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            getProgress().bsShowProgress("");
        }

        @Override
        public void onProgressUpload(TransmitParam transmitParam)
        {
            super.onProgressUpload(transmitParam);
            getProgress().bsShowProgress("上传中" + transmitParam.getProgress() + "%");
        }

        @Override
        public void onSuccess()
        {
            if (getBaseResponse().isOk())
            {
                mUploadVideoCover = getData();
                // An OK response with no URL counts as a failed cover upload; the cache is cleared
                // so the next attempt uploads again.
                if (FCollectionUtil.isEmpty(mUploadVideoCover.getList()))
                {
                    mUploadVideoCover = null;
                    FToast.show("上传失败");
                    return;
                }
                List<String> list = new ArrayList<>();
                // The video file's own path, not its thumbnail, is uploaded next.
                list.add(albumFile.getPath());
                CommonInterface.requestUpload(list, new UploadVideo(content));
            }
        }

        @Override
        public void onError(Exception e)
        {
            super.onError(e);
            FToast.show("上传失败：" + e);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            getProgress().bsHideProgress();
        }
    }

    private class UploadVideo extends AppRequestCallback<UploadResponseData>
    {
        private final String content;

        public UploadVideo(String content)
        {
            this.content = content;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            getProgress().bsShowProgress("");
        }

        @Override
        public void onProgressUpload(TransmitParam transmitParam)
        {
            super.onProgressUpload(transmitParam);
            getProgress().bsShowProgress("上传中" + transmitParam.getProgress() + "%");
        }

        @Override
        public void onSuccess()
        {
            if (getBaseResponse().isOk())
            {
                mUploadVideo = getData();
                // An OK response with no URL is treated as a failed upload, and the result is not
                // kept, so a retry uploads again.
                List<String> list = mUploadVideo.getList();
                if (FCollectionUtil.isEmpty(list))
                {
                    mUploadVideo = null;
                    FToast.show("上传视频失败");
                    return;
                }
                // Publishes with the first video URL and the first cover URL; this upload only
                // starts after the cover list passed its emptiness check.
                requestPublishVideo(content, list.get(0), mUploadVideoCover.getList().get(0));
            }
        }

        @Override
        public void onError(Exception e)
        {
            super.onError(e);
            FToast.show("上传失败：" + e);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            getProgress().bsHideProgress();
        }
    }

    /**
     * NONE posts text only, IMAGE posts images and VIDEO posts one video.
     */
    private enum PublishMode
    {
        NONE, IMAGE, VIDEO
    }
}
