/*
 * Collects an enterprise certification: three text fields plus one image picked from the gallery.
 * The picker writes into SelectLocalImageView, and choosing any new image clears the cached upload
 * result. Submitting first uploads the image when no cached result exists, then sends the fields
 * with the first uploaded entry. It then reloads the user record into local storage and closes the
 * screen. mReplaceMode and mReplaceIndex tell selectImage which picker action started the
 * selection.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.appview.SelectLocalImageView;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public class CertEnterpriseActivity extends BaseActivity
{
    private TextView tv_cert;

    private EditText et_no;
    private EditText et_business;
    private EditText et_name;

    /**
     * This placeholder shows while no image is selected. It and view_select_image are swapped
     * between visible and gone.
     */
    private LinearLayout ll_upload;
    private SelectLocalImageView view_select_image;
    /**
     * Holds the result of the last successful upload; null means the current image still has to be
     * uploaded.
     */
    private UploadResponseData mUploadResponseData;

    /**
     * Set just before each selectImage call. It is true when an existing image was tapped, so the
     * picked file replaces the image at mReplaceIndex instead of being appended.
     */
    private boolean mReplaceMode;
    private int mReplaceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_enterprise);
        ((FTitle) findViewById(R.id.view_title)).getItemMiddle().textTop().setText(getString(R.string.cert_enterprise));

        tv_cert = (TextView) findViewById(R.id.tv_cert);
        et_no = (EditText) findViewById(R.id.et_no);
        et_business = (EditText) findViewById(R.id.et_business);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        view_select_image = (SelectLocalImageView) findViewById(R.id.view_select_image);

        tv_cert.setOnClickListener(this);
        ll_upload.setOnClickListener(this);

        // Limits the form to a single picture.
        view_select_image.setMaxImageCount(1);
        view_select_image.setSpanCount(1);
        view_select_image.setCallback(new SelectLocalImageView.Callback()
        {
            @Override
            public void onClickAdd()
            {
                mReplaceMode = false;
                selectImage(view_select_image.getLeftCount());
            }

            @Override
            public void onClickImage(int index, String path)
            {
                mReplaceMode = true;
                mReplaceIndex = index;
                // A replacement needs exactly one picture.
                selectImage(1);
            }

            @Override
            public void onImageRemove(int index, String path)
            {
                // When the last image is removed, the upload placeholder comes back in place of
                // the empty grid.
                if (view_select_image.getListImages().size() == 0)
                {
                    ll_upload.setVisibility(View.VISIBLE);
                    view_select_image.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.tv_cert)
        {
            // A cached upload lets a retry, after the submission step stopped, skip uploading the
            // same image again.
            if (mUploadResponseData != null)
                requestCertEnterprise();
            else
                requestUpload();
        } else if (v.getId() == R.id.ll_upload)
        {
            mReplaceMode = false;
            selectImage(view_select_image.getLeftCount());
        }
    }

    private void requestUpload()
    {
        List<String> listPath = view_select_image.getListImages();
        // Stops before any network call when no image has been chosen.
        if (FCollectionUtil.isEmpty(listPath))
        {
            FToast.show("请添加图片");
            return;
        }

        CommonInterface.requestUpload(listPath, new AppRequestCallback<UploadResponseData>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // Making the dialog non-cancelable keeps it on screen for the whole upload.
                getProgressView().getDialoger().setCancelable(false);
                showProgressDialog("");
            }

            @Override
            public void onProgressUpload(TransmitParam param)
            {
                super.onProgressUpload(param);
                // Reuses the same dialog as a progress readout; a progress of 42 shows as 上传中42%.
                showProgressDialog("上传中" + param.getProgress() + "%");
            }

            @Override
            public void onSuccess()
            {
                // Only an ok response is cached and followed by the certification request.
                // Otherwise the form stays open for another try.
                if (getBaseResponse().isOk())
                {
                    mUploadResponseData = getData();
                    requestCertEnterprise();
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
                dismissProgressDialog();
            }
        });
    }

    private void requestCertEnterprise()
    {
        final String name = et_name.getText().toString();
        final String no = et_no.getText().toString();
        final String business = et_business.getText().toString();

        // Checks run in the order name, number, business, image. The first missing one shows its
        // prompt and nothing is sent.
        if (TextUtils.isEmpty(name))
        {
            FToast.show(getString(R.string.input_real_name));
            return;
        }

        if (TextUtils.isEmpty(no))
        {
            FToast.show(getString(R.string.input_number));
            return;
        }

        if (TextUtils.isEmpty(business))
        {
            FToast.show(getString(R.string.input_business));
            return;
        }

        // This tests the local image list, not mUploadResponseData. onClick reaches this method
        // only when the cache is set, and requestUpload reaches it only right after setting it.
        if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
        {
            FToast.show(getString(R.string.input_business_img));
            return;
        }

        showProgressDialog("");
        AppInterface.requestCertEnterprise(name, no, business, mUploadResponseData.getList().get(0), new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                // The submission reply is not inspected. The user record is reloaded either way,
                // so CertCenterActivity reads the current status on resume.
                CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                            UserModelDao.insertOrUpdate(getData());
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // Because this runs in onFinish, the screen closes whether the user-info
                        // request succeeds or fails.
                        finish();
                    }
                });
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    private void selectImage(final int selectCount)
    {
        // Snapshots the mode and index now, because the picker reports back later and another tap
        // could change the fields before then.
        final boolean replaceMode = mReplaceMode;
        final int replaceIndex = mReplaceIndex;

        Album.image(getActivity()).multipleChoice().camera(false).columnCount(3).selectCount(selectCount).afterFilterVisibility(false).onResult(new Action<ArrayList<AlbumFile>>()
        {
            @Override
            public void onAction(ArrayList<AlbumFile> result)
            {
                if (result != null && !result.isEmpty())
                {
                    ll_upload.setVisibility(View.GONE);
                    view_select_image.setVisibility(View.VISIBLE);
                    // A new image invalidates any earlier upload, so the next submit uploads
                    // again.
                    mUploadResponseData = null;

                    if (replaceMode)
                    {
                        view_select_image.replaceImage(replaceIndex, result.get(0).getPath());
                    } else
                    {
                        // In add mode, every picked file's path is collected and all of them are
                        // appended.
                        List<String> listPath = new ArrayList<>(result.size());
                        for (AlbumFile item : result)
                        {
                            listPath.add(item.getPath());
                        }
                        view_select_image.addImages(listPath);
                    }
                } else
                {
                    // A null or empty result shows the placeholder and hides the image grid.
                    ll_upload.setVisibility(View.VISIBLE);
                    view_select_image.setVisibility(View.GONE);
                }
            }
        }).start();
    }
}
