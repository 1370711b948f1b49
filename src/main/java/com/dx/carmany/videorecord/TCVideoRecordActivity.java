/*
 * Gets a video and its cover, uploads both, and hands their URLs to BbsPublishVideoActivity along
 * with the category from the Intent. A video path in the Intent skips the picker; otherwise a
 * single-choice picker with no camera supplies the file and its thumbnail. The two uploads are
 * chained, each through an UploadCallback that shows progress and closes the screen with a failure
 * toast unless it produced a URL. Every path through this screen ends in finish.
 */
package com.dx.carmany.videorecord;

import android.os.Bundle;
import android.text.TextUtils;

import com.dx.carmany.R;
import com.dx.carmany.module.bbs.activity.BbsPublishVideoActivity;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Takes the video of a video post in a category. The camera is a device: its recording arrives as a recorder hands
 * it over, a video file and a cover frame, either given in the Intent (EXTRA_VIDEO_PATH, EXTRA_COVER_PATH) or picked
 * from the device's videos. The cover and then the video are uploaded, and the post goes on in
 * BbsPublishVideoActivity with their URLs.
 */
public class TCVideoRecordActivity extends BaseActivity
{
    public static final String EXTRA_CATEGORY_MODEL = "extra_category_model";
    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    public static final String EXTRA_COVER_PATH = "extra_cover_path";

    private BbsCategoryModel mCategoryModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a category there is nothing to publish into, so the screen closes at once.
        mCategoryModel = (BbsCategoryModel) getIntent().getSerializableExtra(EXTRA_CATEGORY_MODEL);
        if (mCategoryModel == null)
        {
            FToast.show("Not found category.");
            finish();
            return;
        }

        final String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // A given video path goes straight to upload with the Intent's cover, which may be null
        // and then fails the upload step.
        if (!TextUtils.isEmpty(videoPath))
        {
            upload(videoPath, getIntent().getStringExtra(EXTRA_COVER_PATH));
            return;
        }

        // The picker shows videos only, allows one choice and no camera, uses two columns, and
        // takes a dark theme titled from resources.
        Album.video(this)
                .singleChoice()
                .camera(false)
                .columnCount(2)
                .widget(Widget.newDarkBuilder(this).title(getString(R.string.select_video)).build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        // An empty result is treated like a cancel and closes the screen.
                        if (FCollectionUtil.isEmpty(result))
                        {
                            finish();
                            return;
                        }
                        // Only the first file is used, and its thumbnail path, if the picker made
                        // one, becomes the cover.
                        upload(result.get(0).getPath(), result.get(0).getThumbPath());
                    }
                })
                .onCancel(new Action<String>()
                {
                    @Override
                    public void onAction(String result)
                    {
                        finish();
                    }
                })
                .start();
    }

    /**
     * The cover first, then the video; a failed step ends the screen with a message.
     */
    private void upload(final String videoPath, String coverPath)
    {
        // A missing cover ends the flow before any upload starts, so nothing is uploaded for a
        // post that can't be made.
        if (TextUtils.isEmpty(coverPath))
        {
            FToast.show(getString(R.string.bbs_video_upload_fail));
            finish();
            return;
        }

        // The video upload starts only inside the cover's success, so the two never run at once
        // and coverUrl is set before the inner callback uses it.
        CommonInterface.requestUpload(Collections.singletonList(coverPath), new UploadCallback()
        {
            @Override
            protected void onUploaded(final String coverUrl)
            {
                CommonInterface.requestUpload(Collections.singletonList(videoPath), new UploadCallback()
                {
                    @Override
                    protected void onUploaded(String videoUrl)
                    {
                        // Both URLs go on to the publish screen, and this screen closes once it is
                        // started.
                        BbsPublishVideoActivity.start(TCVideoRecordActivity.this, mCategoryModel, videoUrl, coverUrl);
                        finish();
                    }
                });
            }
        });
    }

    private abstract class UploadCallback extends AppRequestCallback<UploadResponseData>
    {
        /**
         * Set only when the response carried at least one URL; onFinish reads it to tell success
         * from every other ending, an empty list included.
         */
        private boolean mUploaded;

        UploadCallback()
        {
            super(getStreamTag());
        }

        @Override
        public void onStart()
        {
            super.onStart();
            showProgressDialog("");
        }

        @Override
        public void onProgressUpload(TransmitParam transmitParam)
        {
            super.onProgressUpload(transmitParam);
            // Each report calls showProgressDialog again with the new percentage, e.g. 37 gives
            // 上传中37%.
            showProgressDialog("上传中" + transmitParam.getProgress() + "%");
        }

        @Override
        public void onSuccess()
        {
            final UploadResponseData data = getData();
            // The first URL is used, matching the single file posted; a null or empty list leaves
            // mUploaded false.
            if (data != null && !FCollectionUtil.isEmpty(data.getList()))
            {
                mUploaded = true;
                onUploaded(data.getList().get(0));
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            dismissProgressDialog();
            // onFinish runs after success and after failure, so any ending without a URL, such as
            // a request error or an empty list, shows the toast and closes the screen.
            if (!mUploaded)
            {
                FToast.show(getString(R.string.bbs_video_upload_fail));
                finish();
            }
        }

        protected abstract void onUploaded(String url);
    }
}
