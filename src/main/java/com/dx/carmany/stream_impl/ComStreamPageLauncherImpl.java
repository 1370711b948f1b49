/*
 * Opens app screens for other modules: main, login, user profiles, group chat details, and an
 * image gallery whose long-press saves an image. Saving runs from the gallery long-press through a
 * one-item menu dialog to FDownloadManager. The download callback drives a progress dialog and
 * finally hands the file to FileSaveUtil. The progress dialog is one cached instance shared by
 * showProgressDialog and dismissProgressDialog, rebuilt whenever a different context asks for it.
 */
package com.dx.carmany.stream_impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dx.carmany.activity.GroupChatDetailActivity;
import com.dx.carmany.activity.LoginActivity;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MyBbsListActivity;
import com.dx.carmany.activity.UserInfoActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.dx.carmany.receiver.IMNotificationClickReceiver;
import com.dx.carmany.utils.FileSaveUtil;
import com.sd.lib.context.FContext;
import com.sd.lib.dialoger.animator.EmptyCreator;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.DialogProgressView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.dialogview.impl.FDialogProgressView;
import com.sd.lib.dldmgr.DownloadInfo;
import com.sd.lib.dldmgr.DownloadManager;
import com.sd.lib.dldmgr.FDownloadManager;
import com.sd.lib.dldmgr.TransmitParam;
import com.sd.lib.stream.FStream;
import com.sd.lib.utils.context.FToast;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.ItemAction;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;

public class ComStreamPageLauncherImpl implements ComStreamPageLauncher {

    @Override
    public void openMain(Activity activity) {
        final Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openLogin(Activity activity) {
        final Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openUserInfo(Activity activity, String userId) {
        // When the id belongs to the stored logged-in user, that user's own post list opens
        // instead of the public profile. With no stored user, the profile screen is used.
        final UserModel userModel = UserModelDao.query();
        if (userModel != null && userModel.getId().equals(userId)) {
            final Intent intent = new Intent(activity, MyBbsListActivity.class);
            activity.startActivity(intent);
        } else {
            UserInfoActivity.launch(userId, activity);
        }
    }

    @Override
    public void openUserInfoByMobile(Activity activity, String mobile) {
        final UserModel userModel = UserModelDao.query();
        // Same choice as openUserInfo, but it matches on the stored user's mobile number instead
        // of the id.
        if (userModel != null && userModel.getMobile().equals(mobile)) {
            final Intent intent = new Intent(activity, MyBbsListActivity.class);
            activity.startActivity(intent);
        } else {
            UserInfoActivity.launchByMobile(mobile, activity);
        }
    }

    @Override
    public void openImagePreview(final Activity activity, int currentPosition, ArrayList<String> paths) {
        final Widget widget = Widget.newDarkBuilder(activity)
                .title("预览图片")
                .build();
        Album.gallery(activity)
                .checkedList(paths)
                .currentPosition(currentPosition)
                .widget(widget)
                .itemLongClick(new ItemAction<String>() {
                    @Override
                    public void onAction(Context context, final String item) {
                        onDownloadImage(activity, context, item);
                    }
                })
                .start();
    }

    @Override
    public void openGroupChatDetails(Activity activity, String groupId) {
        GroupChatDetailActivity.launch(groupId, activity);
    }

    @Override
    public PendingIntent getNotificationIntent() {
        // Targets IMNotificationClickReceiver with the exact action it checks for. Request code 0
        // means every call describes the same PendingIntent.
        Intent intent = new Intent(FContext.get(), IMNotificationClickReceiver.class);
        intent.setAction(IMNotificationClickReceiver.ACTION_IM_NOTIFICATION_RECEIVER);
        return PendingIntent.getBroadcast(FContext.get(), 0, intent, 0);
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }

    private void onDownloadImage(Activity activity, final Context context, final String item) {
        // Switches to the main thread before building the menu dialog, since the dialog is created
        // and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FDialogMenuView dialogMenuView = new FDialogMenuView(context);
                dialogMenuView.setItems("保存图片");
                dialogMenuView.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialogView) {
                        super.onClickItem(v, position, dialogView);
                        // The download manager is shared, so the callback below receives events
                        // for every task and filters them by this item's URL.
                        FDownloadManager.getDefault().addTask(item);
                        FDownloadManager.getDefault().addCallback(new DownloadManager.Callback() {
                            @Override
                            public void onPrepare(DownloadInfo info) {
                            }

                            @Override
                            public void onProgress(DownloadInfo info) {
                                if (!item.equals(info.getUrl())) {
                                    return;
                                }
                                final TransmitParam param = info.getTransmitParam();
                                // Runs on every progress event; showProgressDialog reuses the
                                // cached dialog and only updates its text.
                                showProgressDialog("下载中" + param.getProgress() + "%", context);
                            }

                            @Override
                            public void onSuccess(DownloadInfo info, File resultFile) {
                                if (!item.equals(info.getUrl())) {
                                    return;
                                }
                                // The callback removes itself once its own download succeeds or
                                // fails, so it stops seeing later tasks.
                                FDownloadManager.getDefault().removeCallback(this);
                                dismissProgressDialog();
                                new FileSaveUtil().save(resultFile);
                            }

                            @Override
                            public void onError(DownloadInfo info) {
                                if (!item.equals(info.getUrl())) {
                                    return;
                                }
                                FDownloadManager.getDefault().removeCallback(this);
                                dismissProgressDialog();
                                FToast.show("保存失败");
                            }
                        });
                    }
                });
                dialogMenuView.getDialoger().show();
            }
        });
    }

    /**
     * Cached progress dialog and the context it was built with; at most one exists at a time.
     */
    private DialogProgressView mProgressView;
    private Context mProgressContext;

    private DialogProgressView getProgressView(Context context) {
        // A dialog belongs to the context it was built with, so a call with a different context
        // replaces the cached one.
        if (mProgressView == null || mProgressContext != context) {
            mProgressContext = context;
            mProgressView = new FDialogProgressView(context);
            mProgressView.getDialoger().setAnimatorCreator(new EmptyCreator());
        }
        return mProgressView;
    }

    public void showProgressDialog(String msg, Context context) {
        getProgressView(context).setTextMsg(msg);
        getProgressView(context).getDialoger().show();
    }

    public void dismissProgressDialog() {
        // Does nothing if no progress dialog was ever created.
        if (mProgressView != null) {
            mProgressView.getDialoger().dismiss();
        }
    }
}
