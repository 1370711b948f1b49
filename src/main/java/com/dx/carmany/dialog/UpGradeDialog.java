/*
 * Centered update prompt filled from a VersionModel: initData sets the version and size line and
 * the description, and hides the close button for a forced upgrade. The upgrade button opens the
 * model's download URL with an ACTION_VIEW intent, dismissing first unless the upgrade is forced,
 * so a forced prompt stays on screen.
 */
package com.dx.carmany.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.model.VersionModel;
import com.sd.lib.dialoger.impl.FDialoger;

public class UpGradeDialog extends FDialoger implements View.OnClickListener {
    private TextView tv_version;
    private TextView tv_content;
    private TextView tv_upgrade;
    private ImageView iv_close;
    private VersionModel mVersionModel;
    public UpGradeDialog(Activity activity) {
        super(activity);
        init();
    }
    private void init()
    {
        setContentView(R.layout.dialog_upgrade);
        setGravity(Gravity.CENTER);
        initView();
        initListener();
    }

    private void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    private void initListener() {
        tv_upgrade.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Must run before the upgrade button can act, since clickUpgrade does nothing while
     * mVersionModel is null; a null argument is ignored.
     */
    public void initData(VersionModel mVersionModel)
    {
        if(mVersionModel==null){
            return;
        }
        this.mVersionModel = mVersionModel;
        //强制更新，隐藏关闭按钮
        if(mVersionModel.getForcedUpgrade() ==1){
            iv_close.setVisibility(View.GONE);
        }
        String versionLabel = getContext().getString(R.string.upgrade_text_2);//版本号
        String sizeLabel = getContext().getString(R.string.upgrade_text_3);//大小
        // E.g. version "1.2" and size "5MB" give versionLabel + " 1.2  " + sizeLabel + " 5MB",
        // with two spaces before the size label.
        String versionInfo =  versionLabel +" "+mVersionModel.getVersionName()+"  "+sizeLabel+" "+mVersionModel.getFileSize();//"版本号 "+V1.0.01+"  大小 "+1kb
        String fileSizeInfo = sizeLabel+" "+mVersionModel.getFileSize();
        // An empty version name drops the version part, leaving only the size label and size.
        if(TextUtils.isEmpty(mVersionModel.getVersionName())){
            //版本号判空
            versionInfo = fileSizeInfo;
        }
        tv_version.setText(versionInfo);
        tv_content.setText(mVersionModel.getUpgradeDesc());
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference rather than by id.
        if(v==tv_upgrade){
            clickUpgrade();
        }else if(v==iv_close){
            dismiss();
        }
    }
    private void clickUpgrade(){
        if(null == mVersionModel)return;
        //去网页下载
        if(mVersionModel.getForcedUpgrade() != 1)
            dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The download address comes straight from the model and is handed to whatever app handles
        // ACTION_VIEW for it.
        Uri content_url = Uri.parse(mVersionModel.getDownloadUrl());
        intent.setData(content_url);
        getOwnerActivity().startActivity(intent);
    }
}
