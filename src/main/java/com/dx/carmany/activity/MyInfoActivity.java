/*
 * Edits the logged-in user's profile: avatar, name, gender and address. Fields start from the
 * stored UserModel. Name and address live in the text fields; gender and avatar URL live in
 * mGender and mImgUrl. Picking an image uploads it at once but only replaces mImgUrl. Nothing
 * reaches the profile until Save, which sends all four values, then fetches the user again, stores
 * it, pushes it to IM and closes. With no stored user the screen finishes before the layout is
 * set.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.dialog.ChooseGenderDialog;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 个人资料：头像、昵称、性别、地址
 */
public class MyInfoActivity extends BaseActivity
{
    private FTitle view_title;
    private View ll_head;
    private ImageView iv_head_image;
    private EditText et_name;
    private View ll_gender;
    private TextView tv_gender;
    private EditText et_address;

    /**
     * Gender code sent on save. The dialog's label maps 0 to female and every other value to male.
     */
    private int mGender;
    /**
     * Avatar URL sent on save. It is the stored one until an upload succeeds, and a failed upload
     * keeps it.
     */
    private String mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final UserModel userModel = UserModelDao.query();
        if (userModel == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_info);
        view_title = findViewById(R.id.view_title);
        ll_head = findViewById(R.id.ll_head);
        iv_head_image = findViewById(R.id.iv_head_image);
        et_name = findViewById(R.id.et_name);
        ll_gender = findViewById(R.id.ll_gender);
        tv_gender = findViewById(R.id.tv_gender);
        et_address = findViewById(R.id.et_address);

        view_title.getItemMiddle().textTop().setText(getString(R.string.my_info));
        view_title.getItemRight().textTop().setText(getString(R.string.save));
        // The title's right item and the head and gender rows all go to onClick, which tells them
        // apart by reference.
        view_title.getItemRight().setOnClickListener(this);
        ll_head.setOnClickListener(this);
        ll_gender.setOnClickListener(this);

        bindData(userModel);
    }

    private void bindData(UserModel userModel)
    {
        mGender = userModel.getGender();
        mImgUrl = userModel.getImgUrl();
        GlideUtil.loadHeadImage(mImgUrl).into(iv_head_image);
        et_name.setText(userModel.getUserName());
        tv_gender.setText(userModel.getGenderString());
        et_address.setText(userModel.getAddr());
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_head)
        {
            selectImage();
        } else if (v == ll_gender)
        {
            final ChooseGenderDialog dialog = new ChooseGenderDialog(getActivity());
            dialog.setCallback(new ChooseGenderDialog.Callback()
            {
                @Override
                public void onClickGender(int gender)
                {
                    mGender = gender;
                    // Only the label and mGender change here; the choice reaches the server when
                    // Save is pressed.
                    tv_gender.setText(getString(gender == 0 ? R.string.gender_female : R.string.gender_male));
                }
            });
            dialog.show();
        } else if (v == view_title.getItemRight())
        {
            requestUpdate();
        }
    }

    private void selectImage()
    {
        // Images only, one choice, no camera, three columns.
        Album.image(getActivity())
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        // A cancelled or empty pick does nothing; otherwise the first file's local
                        // path is uploaded.
                        if (result != null && !result.isEmpty())
                        {
                            requestUpload(result.get(0).getPath());
                        }
                    }
                })
                .start();
    }

    /**
     * 上传头像，成功后显示新头像，保存时提交
     */
    private void requestUpload(String path)
    {
        showProgressDialog("");
        // The uploader takes a list, so one path is wrapped in a one-element list, and the first
        // URL in the response becomes the avatar.
        CommonInterface.requestUpload(Collections.singletonList(path), new AppRequestCallback<UploadResponseData>()
        {
            @Override
            public void onSuccess()
            {
                // An ok response with an empty URL list leaves the avatar as it was.
                if (getBaseResponse().isOk() && !FCollectionUtil.isEmpty(getData().getList()))
                {
                    mImgUrl = getData().getList().get(0);
                    GlideUtil.loadHeadImage(mImgUrl).into(iv_head_image);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    private void requestUpdate()
    {
        final String name = et_name.getText().toString();
        // An empty name stops the save with a toast; the address may be empty.
        if (TextUtils.isEmpty(name))
        {
            FToast.show(getString(R.string.input_user_name));
            return;
        }

        showProgressDialog("");
        // The address is read from the field at save time; gender and avatar come from the fields
        // set by the dialog and the upload.
        AppInterface.requestUpdateUserInfo(name, mGender, et_address.getText().toString(), mImgUrl, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // The toast shows the server's own message.
                    FToast.show(getBaseResponse().getMsg());
                    // The stored user is not edited from the form. It is replaced with the
                    // server's copy, so local data matches what was saved.
                    requestUserInfo();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 保存成功后取回用户信息，存入本地并同步给IM
     */
    private void requestUserInfo()
    {
        // No progress dialog covers this call. The screen finishes only on an ok response; on
        // failure it stays open although the update was already saved.
        CommonInterface.requestUserInfo(new AppRequestCallback<UserModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // The fresh user is stored first, then the same data is pushed to IM as name
                    // and avatar.
                    UserModelDao.insertOrUpdate(getData());
                    AppRuntimeUtils.updateUserInfoToIM(getData());
                    finish();
                }
            }
        });
    }
}
