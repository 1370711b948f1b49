/*
 * Publishes a video post into one category, using a video URL and a cover URL that the caller
 * already holds. start() packs the category model and both URLs into the intent. onCreate reads
 * them back and shows the category name as the title and the cover as a thumbnail. Tapping the
 * title's right item checks that text was entered, then sends one request with the category id,
 * the text and both URLs. On an ok response the screen either opens a dialog leading to
 * BbsTopActivity, when a post id came back, or shows a success toast and closes.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.model.BbsPublishModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

/**
 * 发布视频帖子
 */
public class BbsPublishVideoActivity extends BaseActivity
{
    /**
     * Intent extra keys shared by start() and onCreate; the category travels as a Serializable,
     * the two URLs as strings.
     */
    public static final String EXTRA_CATEGORY_MODEL = "extra_category_model";
    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_COVER_URL = "cover_url";

    private EditText et_content;
    private ImageView view_thumb;
    private FTitle view_title;

    /**
     * Filled once in onCreate from the intent and read again when the publish request is built.
     */
    private BbsCategoryModel mCategoryModel;
    private String mVideoURL;
    private String mCoverURL;

    public static void start(Activity activity, BbsCategoryModel model, String videoURL, String coverURL)
    {
        Intent intent = new Intent(activity, BbsPublishVideoActivity.class);
        intent.putExtra(EXTRA_CATEGORY_MODEL, model);
        intent.putExtra(EXTRA_VIDEO_URL, videoURL);
        intent.putExtra(EXTRA_COVER_URL, coverURL);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only the category is checked below; the two URLs are used as they arrive, including
        // null.
        mCategoryModel = (BbsCategoryModel) getIntent().getSerializableExtra(EXTRA_CATEGORY_MODEL);
        mVideoURL = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        mCoverURL = getIntent().getStringExtra(EXTRA_COVER_URL);
        // The check comes before setContentView, so a missing category closes the screen without
        // inflating the layout; the return stops the rest of onCreate from dereferencing the null
        // model.
        if (mCategoryModel == null)
        {
            FToast.show("Not found category.");
            finish();
            return;
        }

        setContentView(R.layout.activity_bbs_publish_video);

        view_title = (FTitle) findViewById(R.id.view_title);
        et_content = (EditText) findViewById(R.id.et_content);
        view_thumb = (ImageView) findViewById(R.id.view_thumb);

        view_title.getItemMiddle().textTop().setText(mCategoryModel.getName());
        Glide.with(getActivity()).load(mCoverURL).into(view_thumb);

        view_title.getItemRight().textBottom().setText(getString(R.string.publish)).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // TextUtils.isEmpty rejects only null or zero-length text, so text made only of
                // spaces is accepted.
                final String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content))
                {
                    FToast.show(getString(R.string.bbs_tip));
                    return;
                }

                BbsInterface.requestPublishBbsVideo(mCategoryModel.getId(), content, mVideoURL, mCoverURL, new AppRequestCallback<BbsPublishModel>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Only an ok base response is acted on; otherwise this callback does
                        // nothing and the screen stays open with the typed text.
                        if (getBaseResponse().isOk())
                        {
                            final BbsPublishModel data = getData();
                            // A null or empty post id takes the toast-and-close branch, and any
                            // other id opens the dialog.
                            if (!TextUtils.isEmpty(data.getBbsId()))
                            {
                                showBbsTopDialog(data.getBbsId());
                            } else
                            {
                                FToast.show(getString(R.string.publish_success));
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both buttons close this screen, and confirm also starts BbsTopActivity for the given post.
     * finish() only requests the close, so the activity can still start the next screen right
     * after it.
     */
    private void showBbsTopDialog(final String bbsId)
    {
        final AppTextDialog dialog = new AppTextDialog(this);
        dialog.setTextContent(getString(R.string.publish_success_tip));
        dialog.showIcon();
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickCancel(View view, DialogConfirmView dialogView)
            {
                super.onClickCancel(view, dialogView);
                finish();
            }

            @Override
            public void onClickConfirm(View view, DialogConfirmView dialogView)
            {
                super.onClickConfirm(view, dialogView);
                finish();
                BbsTopActivity.launch(bbsId, getActivity());
            }
        });
        dialog.getDialoger().show();
    }
}
