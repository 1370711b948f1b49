/*
 * Supplies the HTTP layer's base API URL and common headers, and reacts to failed responses. A
 * failure with code 10000 logs the user out and shows one logout_tip dialog bound to the top
 * activity. Any other failure shows a toast with its message and code. A request can opt out of
 * this through Config.showResponseMsg, as ComStreamFileUploaderImpl does.
 */
package com.dx.carmany.stream_impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.app.App;
import com.dx.carmany.app.AppSettings;
import com.dx.carmany.event.EMainTabToggle;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.http.stream.HttpStreamHandler;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.stream.FStream;
import com.sd.lib.utils.FHandlerManager;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpStreamHandlerImpl implements HttpStreamHandler {

    @Override
    public String getApiUrl() {
        return AppSettings.apiUrl("http://api.service.example/api/carmany");
    }

    @Override
    public Map<String, String> getCommonHeader() {
        // Built fresh on each call, so the accessToken header follows whichever user is stored at
        // that moment.
        Map<String, String> header = new HashMap<>();
        header.put("deviceId", App.getInstance().getDeviceId_2());
        header.put("deviceModle", Build.MANUFACTURER + " " + Build.MODEL);
        header.put("osType", "android");

        UserModel userModel = UserModelDao.query();
        if (userModel != null) {
            // The accessToken header carries the user's DxId and is left out entirely when no user
            // is stored.
            header.put("accessToken", userModel.getDxId());
        }
        return header;
    }

    @Override
    public void handleResponse(BaseResponse response, AppRequestCallback.Config config) {
        if (!response.isOk() && config.showResponseMsg) {
            if (response.getCode() == 10000) {
                // Responses are handled on the request's worker thread; the logout and its dialog run on the main thread.
                FHandlerManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        App.getInstance().logout();
                        LogUtil.w("HttpLogger：" + this + "-----dialog：" + getRemoteLoginDialog() + "---thread：" + Thread.currentThread().getName());
                        getRemoteLoginDialog().getDialoger().show();
                    }
                });
            } else {
                // Any other failure shows a toast such as "msg(code)".
                FToast.show(response.getMsg() + "(" + response.getCode() + ")");
            }
        }
    }

    /**
     * Shared by all instances and rebuilt when the top activity changes, because the dialog is
     * tied to the activity it was created with.
     */
    private static AppTextDialog mRemoteLoginDialog;

    /**
     * Synchronized so concurrent callers share one cached dialog; the last activity is read again
     * on every call.
     */
    private static synchronized AppTextDialog getRemoteLoginDialog() {
        final Activity lastActivity = FActivityStack.getInstance().getLastActivity();
        if (mRemoteLoginDialog == null || mRemoteLoginDialog.getContext() != lastActivity) {
            mRemoteLoginDialog = new AppTextDialog(lastActivity);
            mRemoteLoginDialog.setTextContent(FResUtil.getResources().getString(R.string.logout_tip));
            mRemoteLoginDialog.singleButtonConfirm();
            mRemoteLoginDialog.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView) {
                    super.onClickConfirm(v, dialogView);
                    // Clearing the cache makes the next 10000 response build a new dialog.
                    mRemoteLoginDialog = null;
                    final Intent intent = new Intent(FActivityStack.getInstance().getLastActivity(), MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity and drops the screens above
                    // it. The event that follows asks it to switch to tab 3.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FActivityStack.getInstance().getLastActivity().startActivity(intent);
                    FEventBus.getDefault().post(new EMainTabToggle(3));
                }
            });
        }
        return mRemoteLoginDialog;
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }
}
