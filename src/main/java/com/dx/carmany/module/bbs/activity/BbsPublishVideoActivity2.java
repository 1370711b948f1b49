/*
 * Lets the user publish a post in one category with either local images or one local video, while
 * BbsPublishBusiness drives the steps. The activity forwards user actions to the business: adding
 * or replacing an image, removals and publishing. The business answers through the Callback
 * methods, asking the activity to show the rules dialog, choose a mode, open the image or video
 * picker, return to the empty state or report success. The image grid and the video thumbnail are
 * shown one at a time: the thumbnail after a video is picked, the grid again in onBusinessBbsNone.
 * After a picker returns, the activity reports back with resetImageData, resetVideoData or
 * notifyResetPublish.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.business.BbsPublishBusiness;
import com.dx.carmany.module.bbs.model.BbsPublishModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.appview.SelectLocalImageView;
import com.dx.carmany.module.common.appview.VideoThumbView;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.dx.carmany.module_common_stream.ComStreamVideoPreview;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.VideoSingleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布视频帖子
 */
public class BbsPublishVideoActivity2 extends BaseActivity implements BbsPublishBusiness.Callback
{
    /**
     * Key for the Serializable category model that start() puts in and onCreate requires.
     */
    public static final String EXTRA_CATEGORY_MODEL = "extra_category_model";

    private FTitle view_title;
    private EditText et_content;
    private SelectLocalImageView view_select_image;
    private VideoThumbView view_thumb;

    /**
     * Created once in onCreate and kept for the life of the screen; the click handlers and most
     * callbacks below route through it.
     */
    private BbsPublishBusiness mBusiness;

    public static void start(Activity activity, BbsCategoryModel model)
    {
        Intent intent = new Intent(activity, BbsPublishVideoActivity2.class);
        intent.putExtra(EXTRA_CATEGORY_MODEL, model);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final BbsCategoryModel categoryModel = (BbsCategoryModel) getIntent().getSerializableExtra(EXTRA_CATEGORY_MODEL);
        // A missing category closes the screen before the layout is inflated or the business
        // object is made, and the return stops the rest of onCreate.
        if (categoryModel == null)
        {
            FToast.show("Not found category.");
            finish();
            return;
        }

        setContentView(R.layout.activity_bbs_publish);

        view_title = (FTitle) findViewById(R.id.view_title);
        et_content = (EditText) findViewById(R.id.et_content);
        view_thumb = (VideoThumbView) findViewById(R.id.view_thumb);
        view_select_image = (SelectLocalImageView) findViewById(R.id.view_select_image);

        // The business receives the category before this activity registers as its callback.
        mBusiness = new BbsPublishBusiness(getStreamTag());
        mBusiness.initData(categoryModel);
        mBusiness.setCallback(this);

        view_title.getItemMiddle().textTop().setText(categoryModel.getName());

        view_title.getItemRight().textBottom().setText(getString(R.string.publish)).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content))
                {
                    FToast.show(getString(R.string.bbs_tip));
                    return;
                }

                // The text, the image paths in the grid and the video file held by the thumbnail
                // view all go to the business, which decides how to publish them.
                mBusiness.startPublish(getApplicationContext(), content, view_select_image.getListImages(), view_thumb.getData());
            }
        });

        view_select_image.setCallback(new SelectLocalImageView.Callback()
        {
            @Override
            public void onClickAdd()
            {
                // Passes the grid's remaining slot count to the business.
                mBusiness.onClickAdd(view_select_image.getLeftCount());
            }

            @Override
            public void onClickImage(int index, String path)
            {
                // Only the index of the tapped image goes to the business; the path is not used
                // here.
                mBusiness.replaceImage(index);
            }

            @Override
            public void onImageRemove(int index, String path)
            {
                // Only removing the last remaining image resets the publish mode; while images
                // remain the current mode is kept.
                if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
                    mBusiness.notifyResetPublish();
            }
        });

        view_thumb.setCallback(new VideoThumbView.Callback()
        {
            @Override
            public void onRemove(AlbumFile data)
            {
                // Removing the video always resets the publish state, while removing an image
                // resets it only when the grid becomes empty.
                mBusiness.notifyResetPublish();
            }
        });

        view_thumb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Plays the chosen video from its local file path.
                final String path = view_thumb.getData().getPath();
                ComStreamVideoPreview.DEFAULT.previewVideoLocal(path, BbsPublishVideoActivity2.this);
            }
        });
    }

    @Override
    public void onBusinessBbsAgreement(String content)
    {
        final FDialogConfirmView dialog = new FDialogConfirmView(this);
        dialog.getDialoger().setCancelable(false);
        dialog.getDialoger().setCanceledOnTouchOutside(false);
        dialog.setTextTitle(getString(R.string.bbs_rule));
        dialog.setTextCancel(getString(R.string.reject));
        dialog.setTextContent(content);
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View view, DialogConfirmView dialogView)
            {
                super.onClickConfirm(view, dialogView);
                mBusiness.acceptBbsAgreement();
            }

            @Override
            public void onClickCancel(View view, DialogConfirmView dialogView)
            {
                super.onClickCancel(view, dialogView);
                finish();
            }
        });
        dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
        dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
        dialog.getDialoger().show();
    }

    @Override
    public void onBusinessChooseMode()
    {
        // Passes the fixed value 1 and the grid's remaining slot count to the business.
        mBusiness.choosePublishMode(1, view_select_image.getLeftCount());
    }

    @Override
    public void onBusinessBbsImage(final boolean isReplace, int selectCount, final int replaceIndex)
    {
        Album.image(getActivity())
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(selectCount)
                .afterFilterVisibility(false)
                .widget(Widget.newDarkBuilder(getApplicationContext()).title(getString(R.string.select_image)).build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        // An empty result returns without any reset call, unlike the cancel path
                        // below.
                        if (result.isEmpty())
                            return;

                        if (isReplace)
                        {
                            // In replace mode only the first picked file is used, even if several
                            // were ticked.
                            view_select_image.replaceImage(replaceIndex, result.get(0).getPath());
                        } else
                        {
                            final List<String> images = new ArrayList<>(result.size());
                            for (AlbumFile item : result)
                            {
                                images.add(item.getPath());
                            }
                            view_select_image.addImages(images);
                        }

                        // Runs after either branch, so the business is told the image list changed
                        // whether images were replaced or added.
                        mBusiness.resetImageData();
                    }
                })
                .onCancel(new Action<String>()
                {
                    @Override
                    public void onAction(String result)
                    {
                        // A cancel resets the publish state only when the grid holds no images, so
                        // cancelling with images already chosen keeps the current mode.
                        if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
                            mBusiness.notifyResetPublish();
                    }
                })
                .start();
    }

    @Override
    public void onBusinessBbsVideo()
    {
        Album.video(BbsPublishVideoActivity2.this)
                .singleChoice()
                .camera(false)
                .columnCount(2)
                .widget(Widget.newDarkBuilder(BbsPublishVideoActivity2.this).title(getString(R.string.select_video)).build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        if (FCollectionUtil.isEmpty(result))
                        {
                            mBusiness.notifyResetPublish();
                        } else
                        {
                            // Hides the grid and shows the thumbnail before the file is set, so
                            // only the video view is visible once a video is picked.
                            view_select_image.setVisibility(View.GONE);
                            view_thumb.setVisibility(View.VISIBLE);
                            view_thumb.setData(result.get(0));

                            mBusiness.resetVideoData();
                        }
                    }
                })
                .onCancel(new Action<String>()
                {
                    @Override
                    public void onAction(String result)
                    {
                        mBusiness.notifyResetPublish();
                    }
                })
                .start();
    }

    @Override
    public void onBusinessBbsNone()
    {
        view_select_image.setVisibility(View.VISIBLE);
        view_thumb.setVisibility(View.GONE);
    }

    @Override
    public void onBusinessPublishSuccess(BbsPublishModel model)
    {
        // A non-empty post id opens the dialog; a null or empty id shows a toast and closes.
        if (!TextUtils.isEmpty(model.getBbsId()))
        {
            showBbsTopDialog(model.getBbsId());
        } else
        {
            FToast.show(getString(R.string.publish_success));
            finish();
        }
    }

    /**
     * Both buttons close this screen, and confirm then starts BbsTopActivity for the post. This
     * works because finish() only requests the close.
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
                BbsTopActivity.launch(bbsId, BbsPublishVideoActivity2.this);
            }
        });
        dialog.getDialoger().show();
    }
}
