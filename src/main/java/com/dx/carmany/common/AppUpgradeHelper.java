/*
 * Decides whether to offer an app upgrade. The installed version code is read once in the
 * constructor, and check compares it with the server's code. A higher server code opens
 * UpGradeDialog, which cannot be dismissed when the upgrade is forced.
 */
package com.dx.carmany.common;

import android.app.Activity;
import android.os.Build;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.dialog.UpGradeDialog;
import com.dx.carmany.module.common.model.VersionModel;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.context.FPackageUtil;
import com.sd.lib.utils.context.FToast;

public class AppUpgradeHelper
{
    private Activity mActivity;
    private int mCurrentVersionCode;

    public AppUpgradeHelper(Activity activity)
    {
        mActivity = activity;

        // From Android P the long version code is read and narrowed to int; older releases read
        // the int versionCode field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mCurrentVersionCode = (int) FPackageUtil.getPackageInfo().getLongVersionCode();
        } else {
            mCurrentVersionCode = FPackageUtil.getPackageInfo().versionCode;
        }
    }

    public void check(int type, VersionModel versionModel)
    {
        if (versionModel == null)
            return;

        // Example: server code "12" against installed 11 shows the dialog, while 11 against 11
        // falls through to the type check.
        final int versionCode = FNumberUtil.getInt(versionModel.getVersionCode());

        if (versionCode > mCurrentVersionCode) {
            showUpgradeDialog(versionModel);
        } else if (type == 1) {
            FToast.show(App.getInstance().getResources().getString(R.string.upgrade_text_6));
        }
    }

    private void showUpgradeDialog(VersionModel versionModel)
    {
        UpGradeDialog dialog = new UpGradeDialog(mActivity);
        dialog.initData(versionModel);

        // forcedUpgrade 1 blocks both outside touches and back from closing the dialog; other
        // values keep the defaults.
        if (versionModel.getForcedUpgrade() == 1) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
