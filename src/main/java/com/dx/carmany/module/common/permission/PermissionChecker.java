/*
 * Runs a runtime permission request for the set a subclass names, against the activity on top of
 * FActivityStack when the checker is built. check() calls onGranted at once if every permission is
 * already held, and otherwise asks through AndPermission. A denial flagged as permanent shows a
 * dialog that can open the app's system settings. On return from settings, check() runs again, so
 * the flow repeats until the user grants, cancels the dialog, or denies without the permanent
 * flag. The activity is captured only once, so a checker keeps targeting it for its whole life.
 */
package com.dx.carmany.module.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.module.common.R;
import com.dx.carmany.module.log.PermissionLogger;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventact.observer.ActivityResultObserver;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.Arrays;
import java.util.List;

/**
 * 权限检查
 */
public abstract class PermissionChecker {
    /**
     * Null if no activity was on top or that activity was finishing; in that case check() returns
     * at once and no callback ever fires.
     */
    private final Activity mContext;
    private final String[] mPermissions;

    public PermissionChecker() {
        final Activity lastActivity = FActivityStack.getInstance().getLastActivity();
        if (lastActivity == null || lastActivity.isFinishing()) {
            mContext = null;
        } else {
            mContext = lastActivity;
        }

        // getPermissions() is called from this constructor before subclass fields are initialised,
        // so overrides must not depend on instance state; a null or empty array throws.
        mPermissions = getPermissions();
        if (mPermissions == null || mPermissions.length <= 0) {
            throw new RuntimeException();
        }
    }

    public final Activity getContext() {
        return mContext;
    }

    /**
     * 检查权限
     */
    public final void check() {
        final Activity context = getContext();
        if (context == null) {
            return;
        }

        FLogger.get(PermissionLogger.class).info("check permission " + TextUtils.join(",", mPermissions) + " " + this);

        // StandardChecker tests the whole array; onGranted gets the full list without any prompt
        // only when all of them are already held.
        final boolean hasPermission = new StandardChecker().hasPermission(context, mPermissions);
        FLogger.get(PermissionLogger.class).info("hasPermission:" + hasPermission + " " + this);

        if (hasPermission) {
            onGrantedInternal(Arrays.asList(mPermissions));
        } else {
            checkInternal(context);
        }
    }

    /**
     * AndPermission shows the system prompt and reports back through either the onGranted or the
     * onDenied action, with the permissions concerned.
     */
    private void checkInternal(Context context) {
        AndPermission.with(context)
                .runtime()
                .permission(mPermissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        FLogger.get(PermissionLogger.class).info("onGranted " + PermissionChecker.this);
                        onGrantedInternal(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The always-denied flag decides whether the user sees the settings dialog
                        // or the flow ends straight in onDenied.
                        final boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(getContext(), data);
                        FLogger.get(PermissionLogger.class).info("onDenied hasAlwaysDeniedPermission:" + hasAlwaysDeniedPermission + " " + PermissionChecker.this);
                        onDeniedInternal(data, hasAlwaysDeniedPermission);
                    }
                })
                .start();
    }

    private void onGrantedInternal(List<String> data) {
        onGranted(data);
    }

    private void onDeniedInternal(final List<String> permissions, final boolean hasAlwaysDeniedPermission) {
        if (hasAlwaysDeniedPermission) {
            List<String> names = Permission.transformText(getContext(), permissions);
            // The dialog is built on whatever activity is now on top of the stack, which may
            // differ from mContext, while its texts come from mContext's resources.
            final FDialogConfirmView view = new FDialogConfirmView(FActivityStack.getInstance().getLastActivity());
            view.setTextTitle(getContext().getString(R.string.m_permission_tips));
            // The denied permissions, turned into readable names by Permission.transformText, are
            // listed one per line after the content string.
            view.setTextContent(getContext().getString(R.string.m_permission_content) + "：\r\n" + TextUtils.join("\r\n", names));
            view.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextConfirm(getContext().getString(R.string.m_permission_setting));
            view.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickCancel(View v, DialogConfirmView dialogView) {
                    super.onClickCancel(v, dialogView);
                    FLogger.get(PermissionLogger.class).info("setting cancel " + PermissionChecker.this);
                    // Cancelling ends the flow through onDenied with the same list the denial
                    // reported.
                    onDenied(permissions);
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView dialogView) {
                    super.onClickConfirm(v, dialogView);
                    FLogger.get(PermissionLogger.class).info("setting confirm " + PermissionChecker.this);
                    // The observer is registered on mContext before the settings screen starts, so
                    // it is listening when the result comes back. It ignores other request codes
                    // and unregisters itself on the first 1111 result.
                    new ActivityResultObserver() {
                        @Override
                        public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
                            if (requestCode == 1111) {
                                FLogger.get(PermissionLogger.class).info("setting onActivityResult " + PermissionChecker.this);
                                unregister();
                                // Rechecking from the start means a grant made in settings reaches
                                // onGranted, while a permission still missing triggers a fresh
                                // request and possibly this dialog again.
                                PermissionChecker.this.check();
                            }
                        }
                    }.register(mContext);

                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    final Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                    intent.setData(uri);
                    // This request code must match the 1111 tested in the observer above.
                    mContext.startActivityForResult(intent, 1111);
                }
            });
            view.getDialoger().show();
        } else {
            onDenied(permissions);
        }
    }

    protected abstract String[] getPermissions();

    protected abstract void onGranted(List<String> data);

    /**
     * Default denial handling only shows a toast. It runs both for a plain denial and after the
     * settings dialog is cancelled; subclasses override it to react.
     */
    protected void onDenied(List<String> data) {
        FToast.show(getContext().getResources().getString(R.string.m_permission_denied));
    }
}
