/*
 * Runs the screen for writing a new post in one category, with either images or a single video
 * attached. BbsPublishBusiness drives the flow: it calls back onBusinessBbsAgreement,
 * onBusinessChooseMode, onBusinessBbsImage, onBusinessBbsVideo, onBusinessBbsNone and
 * onBusinessPublishSuccess. The activity answers with views, dialogs and the Album picker. After a
 * pick or a removal, the activity tells the business which mode now holds: resetImageData for
 * images, resetVideoData for a video, or notifyResetPublish when nothing is attached. The publish
 * button sends the text together with both the image list and the video thumb's data.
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
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class BbsPublishActivity extends BaseActivity implements BbsPublishBusiness.Callback
{
    private FTitle view_title;
    private EditText et_content;
    private VideoThumbView view_thumb;
    private SelectLocalImageView view_select_image;

    private BbsPublishBusiness mBusiness;

    public static final String EXTRA_CATEGORY_MODEL = "extra_category_model";

    /**
     * The category travels as a Serializable extra and is read back in onCreate.
     */
    public static void start(Activity activity, BbsCategoryModel categoryModel)
    {
        Intent intent = new Intent(activity, BbsPublishActivity.class);
        intent.putExtra(EXTRA_CATEGORY_MODEL, categoryModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BbsCategoryModel categoryModel = (BbsCategoryModel) getIntent().getSerializableExtra(EXTRA_CATEGORY_MODEL);
        // Finishes before setContentView when no category was passed, so none of the views or the
        // business are created.
        if (categoryModel == null)
        {
            FToast.show("Not found category.");
            finish();
            return;
        }

        setContentView(R.layout.activity_bbs_publish);
        view_title = findViewById(R.id.view_title);
        et_content = findViewById(R.id.et_content);
        view_thumb = findViewById(R.id.view_thumb);
        view_select_image = findViewById(R.id.view_select_image);

        // The business gets the category through initData before this activity is set as its
        // callback.
        mBusiness = new BbsPublishBusiness(getStreamTag());
        mBusiness.initData(categoryModel);
        mBusiness.setCallback(this);

        view_title.getItemMiddle().textTop().setText(categoryModel.getName());
        view_title.getItemRight().textBottom().setText(getString(R.string.publish)).item()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String content = et_content.getText().toString();
                        // Text is required. Attaching images or a video alone does not allow
                        // publishing.
                        if (TextUtils.isEmpty(content))
                        {
                            FToast.show(getString(R.string.bbs_tip));
                            return;
                        }

                        // Both attachment sources are passed as they are, and the business decides
                        // which one applies.
                        mBusiness.startPublish(
                                getApplicationContext(),
                                content,
                                view_select_image.getListImages(),
                                view_thumb.getData()
                        );
                    }
                });

        view_select_image.setCallback(new SelectLocalImageView.Callback()
        {
            @Override
            public void onClickAdd()
            {
                // getLeftCount, the number of free image slots, goes to the business as the limit
                // for the next pick.
                mBusiness.onClickAdd(view_select_image.getLeftCount());
            }

            @Override
            public void onClickImage(int index, String path)
            {
                // Starts a replacement pick for the tapped slot, which comes back as
                // onBusinessBbsImage with isReplace true.
                mBusiness.replaceImage(index);
            }

            @Override
            public void onImageRemove(int index, String path)
            {
                // Removing the last remaining image resets the publish mode.
                if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
                    mBusiness.notifyResetPublish();
            }
        });

        view_thumb.setCallback(new VideoThumbView.Callback()
        {
            @Override
            public void onRemove(AlbumFile albumFile)
            {
                // Removing the video leaves nothing attached, so the publish mode is reset.
                mBusiness.notifyResetPublish();
            }
        });
        view_thumb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Previews the local file path of the video shown in the thumb.
                String path = view_thumb.getData().getPath();
                //使用COM_StreamVideoPreview预览视频
                ComStreamVideoPreview.DEFAULT.previewVideoLocal(path, BbsPublishActivity.this);
            }
        });
    }

    @Override
    public void onBusinessBbsAgreement(String agreement)
    {
        // Blocks the page until the rules are answered: accepting tells the business, and
        // rejecting closes the publish page.
        FDialogConfirmView dialogConfirmView = new FDialogConfirmView(BbsPublishActivity.this);
        dialogConfirmView.getDialoger().setCancelable(false);//对话框拦截返回键
        dialogConfirmView.getDialoger().setCanceledOnTouchOutside(false);//对话框拦截外部点击事件
        dialogConfirmView.setTextTitle(getString(R.string.bbs_rule));
        dialogConfirmView.setTextCancel(getString(R.string.reject));
        dialogConfirmView.setTextContent(agreement);
        dialogConfirmView.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View view, DialogConfirmView dialog)
            {
                super.onClickConfirm(view, dialog);
                mBusiness.acceptBbsAgreement();
            }

            @Override
            public void onClickCancel(View view, DialogConfirmView dialog)
            {
                super.onClickCancel(view, dialog);
                finish();
            }
        });
        dialogConfirmView.setTextColorCancel(getResources().getColor(R.color.res_color_main));
        dialogConfirmView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
        dialogConfirmView.getDialoger().show();
    }

    @Override
    public void onBusinessChooseMode()
    {
        // Passes 0 and the current number of free image slots to the business.
        mBusiness.choosePublishMode(0, view_select_image.getLeftCount());
    }

    @Override
    public void onBusinessBbsImage(final boolean isReplace, int maxCount, final int replaceIndex)
    {
        // The picker has no camera, and at most maxCount images can be chosen.
        Album.image(getActivity())
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(maxCount)
                .afterFilterVisibility(false)
                .widget(Widget.newDarkBuilder(getApplicationContext())
                        .title(getString(R.string.select_image))
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        // An empty result returns early, leaving the images and the mode as they
                        // were.
                        if (result.isEmpty())
                            return;

                        if (isReplace)
                        {
                            // A replacement uses only the first chosen file. For example, tapping
                            // the third image (index 2) and picking one file puts its path at
                            // index 2.
                            view_select_image.replaceImage(replaceIndex, result.get(0).getPath());
                        } else
                        {
                            // A new pick adds every chosen path, in the order the picker returned
                            // them.
                            List<String> listImages = new ArrayList<>(result.size());
                            for (AlbumFile item : result)
                            {
                                listImages.add(item.getPath());
                            }
                            view_select_image.addImages(listImages);
                        }
                        //发布模式改为图片模式
                        mBusiness.resetImageData();
                    }
                })
                .onCancel(new Action<String>()
                {
                    @Override
                    public void onAction(String result)
                    {
                        // Cancelling resets the mode only when no images are left, so cancelling
                        // an extra pick keeps image mode.
                        if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
                        {
                            //没有图片
                            mBusiness.notifyResetPublish();
                        }
                    }
                })
                .start();
    }

    @Override
    public void onBusinessBbsVideo()
    {
        Album.video(this)
                .singleChoice()
                .camera(false)//不能录像
                .columnCount(2)
                .widget(Widget.newDarkBuilder(this)
                        .title(getString(R.string.select_video))
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        // An empty video result is treated like a cancel.
                        if (FCollectionUtil.isEmpty(result))
                        {
                            //没有选中数据
                            mBusiness.notifyResetPublish();
                            return;
                        }
                        // Video mode hides the image grid and shows the thumb, so only one kind of
                        // attachment is visible.
                        view_select_image.setVisibility(View.GONE);
                        view_thumb.setVisibility(View.VISIBLE);
                        view_thumb.setData(result.get(0));
                        //发布模式改为视频模式
                        mBusiness.resetVideoData();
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
        // With nothing attached, the image grid is shown again and the video thumb is hidden.
        view_select_image.setVisibility(View.VISIBLE);
        view_thumb.setVisibility(View.GONE);
    }

    @Override
    public void onBusinessPublishSuccess(BbsPublishModel model)
    {
        // A non-empty post id leads to the prompt offering to pin the post to the top. An empty id
        // just shows a toast and closes.
        if (!TextUtils.isEmpty(model.getBbsId()))
        {
            //发布成功，提示置顶
            showBbsTopDialog(model.getBbsId());
        } else
        {
            //直接发布成功
            FToast.show(getString(R.string.publish_success));
            finish();
        }
    }

    /**
     * 置顶提示对话框
     */
    private void showBbsTopDialog(final String bbsId)
    {
        final AppTextDialog appTextDialog = new AppTextDialog(this);
        appTextDialog.setTextContent(getString(R.string.publish_success_tip));
        appTextDialog.showIcon();
        appTextDialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickCancel(View view, DialogConfirmView dialog)
            {
                super.onClickCancel(view, dialog);
                //不置顶
                finish();
            }

            @Override
            public void onClickConfirm(View view, DialogConfirmView dialog)
            {
                super.onClickConfirm(view, dialog);
                //去置顶
                finish();
                // The publish page finishes first and is then used as the context to open
                // BbsTopActivity for the new post's id.
                BbsTopActivity.launch(bbsId, BbsPublishActivity.this);
            }
        });
        appTextDialog.getDialoger().show();
    }


}
