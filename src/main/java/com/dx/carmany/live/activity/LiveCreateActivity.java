/*
 * Lets a signed-in user pick one cover image and enter a room name, then creates a live room and
 * opens the anchor screen with the result. onCreate wires the views and shows the live-rules
 * dialog until the user has agreed. A tap on create first passes a camera and record permission
 * check. clickCreate then uploads the selected image if no upload result is cached, and chains
 * into requestLiveCreate, which sends the first uploaded entry as the cover. mUploadResponseData
 * is shared state: selectImage clears it on every new pick, so a changed cover is uploaded again,
 * while a retry with the same cover skips the upload.
 */
package com.dx.carmany.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.live.model.CreateLiveData;
import com.dx.carmany.live.model.LiveCreateModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.appview.SelectLocalImageView;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.permission.CameraRecordPermissionChecker;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public class LiveCreateActivity extends BaseActivity {
    private LinearLayout ll_upload;
    private EditText et_name;
    private TextView tv_create;
    private SelectLocalImageView view_select_image;
    /**
     * Cached result of the last successful upload; non-null means the current cover is already on
     * the server, so clickCreate goes straight to room creation.
     */
    private UploadResponseData mUploadResponseData;

    /**
     * mReplaceMode is true when the user tapped an existing image, and mReplaceIndex is that
     * image's position; both must be set before calling selectImage, which reads them at launch.
     */
    private boolean mReplaceMode = false;
    private int mReplaceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);

        FTitle view_title = findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.live_create));
        tv_create = findViewById(R.id.tv_create);
        et_name = findViewById(R.id.et_name);
        ll_upload = findViewById(R.id.ll_upload);
        view_select_image = findViewById(R.id.view_select_image);
        tv_create.setOnClickListener(this);
        ll_upload.setOnClickListener(this);

        // The cover is a single image, so the grid allows one image in one column.
        view_select_image.setMaxImageCount(1);
        view_select_image.setSpanCount(1);
        view_select_image.setCallback(new SelectLocalImageView.Callback() {
            @Override
            public void onClickAdd() {
                mReplaceMode = false;
                // Asks the album for as many images as the grid still has room for.
                selectImage(view_select_image.getLeftCount());
            }

            @Override
            public void onClickImage(int position, String path) {
                mReplaceMode = true;
                mReplaceIndex = position;
                // Replacing swaps one existing image, so only one may be picked.
                selectImage(1);
            }

            @Override
            public void onImageRemove(int position, String path) {
                // When the last image is removed, the empty layout comes back: the upload
                // placeholder is shown and the grid is hidden.
                if (view_select_image.getListImages().size() == 0) {
                    ll_upload.setVisibility(View.VISIBLE);
                    view_select_image.setVisibility(View.GONE);
                }
            }
        });

        checkLiveAgreement();
    }

    /**
     * Shows a non-cancelable rules dialog while the stored preference says the user has not
     * agreed. Confirming saves the agreement, so the dialog is not shown again. Rejecting finishes
     * this screen. If no system config or no stored user is found, the method returns without
     * checking.
     */
    private void checkLiveAgreement() {
        SystemConfigModel systemConfigModel = SystemConfigModelDao.query();
        if (systemConfigModel == null) {
            return;
        }

        final String liveAgreement = systemConfigModel.getLiveAgreement();
        final UserModel userModel = UserModelDao.query();
        if (userModel == null) {
            return;
        }

        if (!AppPreferencesUtil.isAgreeLiveRule()) {
            final FDialogConfirmView confirmView = new FDialogConfirmView(this);
            confirmView.getDialoger().setCancelable(false);
            confirmView.getDialoger().setCanceledOnTouchOutside(false);
            confirmView.setTextTitle(getString(R.string.live_rule));
            confirmView.setTextCancel(getString(R.string.reject));
            confirmView.setTextContent(liveAgreement);
            confirmView.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickConfirm(View v, DialogConfirmView view) {
                    super.onClickConfirm(v, view);
                    AppPreferencesUtil.setLiveRule(true);
                }

                @Override
                public void onClickCancel(View v, DialogConfirmView view) {
                    super.onClickCancel(v, view);
                    finish();
                }
            });
            confirmView.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            confirmView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            confirmView.getDialoger().show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Room creation runs only from onGranted, so nothing here proceeds without camera and
        // record permission.
        if (v.getId() == R.id.tv_create) {
            CameraRecordPermissionChecker checker = new CameraRecordPermissionChecker() {
                @Override
                protected void onGranted(List<String> permissions) {
                    clickCreate();
                }
            };
            checker.check();
        } else if (v.getId() == R.id.ll_upload) {
            mReplaceMode = false;
            selectImage(view_select_image.getLeftCount());
        }
    }

    /**
     * Reusing the cached upload means a failed create call, for example one with an empty name,
     * can be retried without uploading the same image twice.
     */
    private void clickCreate() {
        if (mUploadResponseData != null) {
            requestLiveCreate();
        } else {
            requestUpload();
        }
    }

    /**
     * 上传文件
     */
    private void requestUpload() {
        List<String> listImages = view_select_image.getListImages();
        if (FCollectionUtil.isEmpty(listImages)) {
            FToast.show("请添加图片");
            return;
        }

        CommonInterface.requestUpload(listImages, new AppRequestCallback<UploadResponseData>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog cannot be dismissed while the upload runs.
                getProgressView().getDialoger().setCancelable(false);
                showProgressDialog("");
            }

            @Override
            public void onProgressUpload(TransmitParam transmitParam) {
                super.onProgressUpload(transmitParam);
                // The progress text is refreshed with the percentage the transfer reports.
                showProgressDialog("上传中" + transmitParam.getProgress() + "%");
            }

            @Override
            public void onSuccess() {
                // The result is cached before chaining into room creation, so a later tap skips
                // the upload if creation fails.
                if (getBaseResponse().isOk()) {
                    mUploadResponseData = getData();
                    requestLiveCreate();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                FToast.show("上传失败：" + e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 创建直播间
     */
    private void requestLiveCreate() {
        // The name is checked only here, after any upload, so a missing name is reported once the
        // image is already uploaded and cached.
        final String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            FToast.show(getString(R.string.live_create_input));
            return;
        }

        List<String> listImages = view_select_image.getListImages();
        if (FCollectionUtil.isEmpty(listImages)) {
            FToast.show(getString(R.string.live_create_cover));
            return;
        }

        showProgressDialog("");
        // Only the first entry of the upload result is sent as the cover.
        AppInterface.requestLiveCreate(name, mUploadResponseData.getList().get(0), new AppRequestCallback<LiveCreateModel>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    CreateLiveData liveData = new CreateLiveData();
                    // Room id, push URL and group id come from the server response; the title is
                    // the name typed here.
                    liveData.setRoomId(getData().getLiveRoomId());
                    liveData.setPushUrl(getData().getPushUrl());
                    liveData.setGroupId(getData().getGroupId());
                    liveData.setTitle(name);

                    LiveAnchorActivity.start(liveData,getActivity());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 选择图片
     *
     * @param selectCount 选择的图片张数
     */
    private void selectImage(int selectCount) {
        // Copies the mode and index into finals, so the asynchronous album result applies to the
        // slot chosen when the picker opened.
        final boolean replaceMode = mReplaceMode;
        final int replaceIndex = mReplaceIndex;

        // Opens the picker in multiple-choice mode with the camera off, three columns, and at most
        // selectCount picks.
        Album.image(getActivity())
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(selectCount)
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // A non-empty pick shows the grid, hides the placeholder and drops the
                        // cached upload because the cover has changed.
                        if (result != null && !result.isEmpty()) {
                            ll_upload.setVisibility(View.GONE);
                            view_select_image.setVisibility(View.VISIBLE);
                            mUploadResponseData = null;

                            if (replaceMode) {
                                // In replace mode only the first picked file is used.
                                view_select_image.replaceImage(replaceIndex, result.get(0).getPath());
                            } else {
                                List<String> listPath = new ArrayList<>(result.size());
                                for (AlbumFile item : result) {
                                    listPath.add(item.getPath());
                                }
                                view_select_image.addImages(listPath);
                            }
                        } else {
                            // With a null or empty result, the screen falls back to the
                            // placeholder layout.
                            ll_upload.setVisibility(View.VISIBLE);
                            view_select_image.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }
}
