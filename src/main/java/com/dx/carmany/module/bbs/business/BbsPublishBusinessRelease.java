/*
 * Drives publishing a forum post described by a BbsRelease object, either as text only or with
 * images. The mode is set through choosePublishMode, setImageMode or notifyResetPublish, and it
 * decides what onClickAdd asks the UI for and how startPublish sends the post. In IMAGE mode the
 * picked images are compressed with Luban, uploaded, and published together with any initialImgs,
 * which come first. The upload result is cached, so a retry publishes without uploading again.
 * VIDEO mode can be chosen, but startPublish and onClickAdd do nothing in it. The reply to a
 * publish is a string passed to the UI.
 */
package com.dx.carmany.module.bbs.business;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsRelease;
import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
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

public class BbsPublishBusinessRelease extends BaseBusiness
{
    private PublishMode mCurrentMode = PublishMode.NONE;
    private Callback mCallback;

    /**
     * Image URLs already attached to the post; requestPublishImage puts them ahead of newly
     * uploaded ones, and NONE mode does not send them.
     */
    private List<String> initialImgs;

    private final Map<String, AlbumFile> mMapSelectImage = new HashMap<>();
    /**
     * Last successful upload result; startPublish reuses it until resetImageData clears it.
     */
    private UploadResponseData mUploadImage;

    /**
     * Counts compression starts; when it equals the batch size, the next result is treated as the
     * last one.
     */
    private int mCompressPosition;

    public BbsPublishBusinessRelease(String name)
    {
        super(name);
    }

    public List<String> getInitialImgs() {
        return initialImgs;
    }

    public void setInitialImgs(List<String> initialImgs) {
        this.initialImgs = initialImgs;
    }

    /**
     * NONE asks the UI to pick a mode and IMAGE asks for up to imageNum more images; VIDEO does
     * nothing.
     */
    public void onClickAdd(int imageNum)
    {
        switch (mCurrentMode)
        {
            case NONE:
                if (mCallback != null) {
                    mCallback.onBusinessChooseMode();
                }
                break;

            case IMAGE:
                if (mCallback != null) {
                    mCallback.onBusinessBbsImage(false, imageNum,0);
                }
                break;
        }
    }

    /**
     * @param mode 0 = image, 1 = video
     */
    public void choosePublishMode(int mode, int imageNum)
    {
        // Values other than 0 and 1 change nothing.
        if (mode == 0)
        {
            mCurrentMode = PublishMode.IMAGE;
            if (mCallback != null) {
                mCallback.onBusinessBbsImage(false, imageNum,0);
            }
        } else if (mode == 1)
        {
            mCurrentMode = PublishMode.VIDEO;
            if (mCallback != null) {
                mCallback.onBusinessBbsVideo();
            }
        }
    }

    public void notifyResetPublish()
    {
        resetPublishMode();
        if (mCallback != null) {
            mCallback.onBusinessBbsNone();
        }
    }

    /**
     * Unlike onClickAdd, this asks the UI for one replacement image at position in any mode.
     */
    public void replaceImage (int position)
    {
        if (mCallback != null) {
            mCallback.onBusinessBbsImage(true, 1, position);
        }
    }

    /**
     * NONE publishes content with no image list, so initialImgs are not added. IMAGE reuses a
     * cached upload, or compresses and uploads listImage, or publishes with only initialImgs when
     * listImage is empty. VIDEO sends nothing.
     */
    public void startPublish(Context context, BbsRelease content, List<String> listImage)
    {
        switch (mCurrentMode)
        {
            case NONE:
                BbsInterface.requestBbsRelease(content, null, new PublishCallback());
                break;

            case IMAGE:
            {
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
        }
    }

    /**
     * Compresses listImage into the app's download folder and sends all outputs in one upload when
     * the last image reports back, whether it succeeded or failed.
     */
    private void imageCompressAndUpload (Context context, BbsRelease content, List<String> listImage) {

        String dirPath = getCompressDirPath();
        if (TextUtils.isEmpty(dirPath))
        {
            FToast.show("Compress image path error.");
            return;
        }
        // Reset for each batch so that an earlier attempt's outputs are not uploaded again.
        mCompressPosition = 0;
        final int size = listImage.size();
        listCompress.clear();

        // ignoreBy(250) sets the size below which Luban leaves an image uncompressed; the filter
        // rejects empty paths and paths ending in .gif.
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
                        // With two images the counter reaches 2 on the second start, and the
                        // result that arrives at 2 sends the upload.
                        mCompressPosition ++;
                    }

                    @Override
                    public void onSuccess(File file)
                    {
                        getProgress().bsHideProgress();
                        listCompress.add(file.getPath());
                        LogUtil.d("Image compress onSuccess: " + mCompressPosition + " --- " + file.getPath());
                        if (mCompressPosition == size) {
                            CommonInterface.requestUpload(listCompress, new UploadImage(content));
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        getProgress().bsHideProgress();
                        LogUtil.w("Image compress error: " + e.getMessage());
                        // A failed last image still sends the outputs gathered so far.
                        if (mCompressPosition == size) {
                            CommonInterface.requestUpload(listCompress, new UploadImage(content));
                        }
                    }
                })
                .launch();
    }

    /**
     * Folder named after app_name inside external Downloads, created if missing. Null means it is
     * unavailable, and publishing then stops with a toast.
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

    public void resetImageData() {
        mUploadImage = null;
        mMapSelectImage.clear();
    }

    /**
     * Switches straight to IMAGE without asking the UI to pick images.
     */
    public void setImageMode() {
        mCurrentMode = PublishMode.IMAGE;
    }

    private void resetPublishMode() {
        mCurrentMode = PublishMode.NONE;
    }

    private void requestPublishImage(BbsRelease content, UploadResponseData responseData)
    {
        List<String> imgs = responseData != null ? responseData.getList() : null;
        // copy so the cached upload result is not modified when publishing is retried
        if (imgs != null) {
            imgs = new ArrayList<>(imgs);
        }
        // Example: initialImgs [a, b] and uploaded [c] give [a, b, c]; with no upload, the
        // initialImgs list itself is sent.
        if (initialImgs != null && initialImgs.size() > 0) {
            if (imgs == null) {
                imgs = initialImgs;
            } else {
                imgs.addAll(0, initialImgs);
            }
        }
        BbsInterface.requestBbsRelease(content, imgs, new PublishCallback());
    }

    private List<String> listCompress = new ArrayList<>();
    /**
     * Logs each compressed path at error level.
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
     * Stores the callback, then asks for rule agreement only when a config exists, a user is
     * stored, the rules are not yet accepted and the rule text is non-empty.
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

    public void acceptBbsAgreement()
    {
        AppPreferencesUtil.setBbsRule(true);
    }

    /**
     * onBusinessPublishSuccess receives the string returned by the publish request;
     * onBusinessBbsImage follows the same add/replace arguments as replaceImage and onClickAdd
     * pass.
     */
    public interface Callback
    {
        void noDeposit (String bbsId);

        void onBusinessBbsNone();

        void onBusinessBbsVideo();

        void onBusinessBbsImage(boolean isReplace, int imageNum, int index);

        void onBusinessBbsAgreement(String bbsRule);

        void onBusinessPublishSuccess(String bbsId);

        void onBusinessChooseMode();
    }

    /**
     * Wraps every publish request: progress is shown while it runs, success is forwarded only on
     * an OK response, and an error shows a toast with the publish_fail text.
     */
    private class PublishCallback extends AppRequestCallback<String>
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

    private class UploadImage extends AppRequestCallback<UploadResponseData>
    {
        private final BbsRelease content;

        public UploadImage(BbsRelease content)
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
     * VIDEO exists as a mode but has no publish path in this class.
     */
    private enum PublishMode
    {
        NONE, IMAGE, VIDEO
    }
}
