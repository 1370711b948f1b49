/*
 * Right-anchored menu for one post, identified by mId. Share goes straight to the listener, report
 * asks for confirmation and then sends a report request, pin opens BbsTopActivity, and delete
 * sends a delete request with no confirmation. Request results come back through
 * AppRequestCallback, and only responses whose base response is OK reach the listener or set
 * isReport. The menu dismisses itself after any tap, so the confirm dialog and the requests
 * outlive it.
 */
package com.dx.carmany.module.bbs.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.activity.BbsTopActivity;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.context.FToast;

/**
 * Side menu for a post: share, report, pin and delete, with the shown items chosen by isOwner.
 */
public class MoreDialog extends FDialoger implements View.OnClickListener {
    private TextView tv_fx, tv_jb, tv_zd, tv_sc;
    private BaseActivity mActivity;
    private String mId;
    private OnMoreSuccessListener mListener;
    /**
     * Set only after a report request returns OK. It stays false if the confirm dialog is
     * cancelled or the request fails, and nothing here resets it.
     */
    private boolean isReport;

    public void setListener(OnMoreSuccessListener mListener) {
        this.mListener = mListener;
    }

    public MoreDialog(BaseActivity activity, String id, boolean isOwner) {
        super(activity);
        setGravity(Gravity.RIGHT);
        setCanceledOnTouchOutside(true);
        // A top padding of 50 offsets the menu from the top of the window; the other sides get
        // none.
        setPadding(0, 50, 0, 0);
        mActivity = activity;
        mId = id;
        setContentView(R.layout.dialog_more);
        tv_fx = findViewById(R.id.tv_fx);
        tv_jb = findViewById(R.id.tv_jb);
        tv_zd = findViewById(R.id.tv_zd);
        tv_sc = findViewById(R.id.tv_sc);
        tv_fx.setOnClickListener(this);
        tv_jb.setOnClickListener(this);
        tv_zd.setOnClickListener(this);
        tv_sc.setOnClickListener(this);
        // Owners get pin and delete but not report, and everyone else gets report only. Share's
        // visibility is never touched here, so the layout decides it.
        if (isOwner) {
            tv_jb.setVisibility(View.GONE);
            tv_zd.setVisibility(View.VISIBLE);
            tv_sc.setVisibility(View.VISIBLE);
        } else {
            tv_jb.setVisibility(View.VISIBLE);
            tv_zd.setVisibility(View.GONE);
            tv_sc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_fx) {
            if (mListener != null) {
                // Always passes false as isAuction for this menu.
                mListener.share(mId, false);
            }
        } else if (v == tv_jb) {
            FDialogConfirmView fDialogConfirmView = new FDialogConfirmView(mActivity);
            fDialogConfirmView.setTextContent(mActivity.getString(R.string.bbs_report));
            fDialogConfirmView.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickConfirm(View v, DialogConfirmView view) {
                    super.onClickConfirm(v, view);
                    // The progress dialog appears only after the user confirms, and onFinish hides
                    // it whether the request succeeds or fails.
                    mActivity.showProgressDialog("");
                    BbsInterface.requestBbsReport(mId, new AppRequestCallback<String>() {

                        @Override
                        public void onSuccess() {
                            // A finished call whose base response is not OK shows nothing, leaves
                            // isReport false and does not notify the listener.
                            if (getBaseResponse().isOk()) {
                                FToast.show("您的反馈已提交");
                                isReport = true;
                                if (mListener != null) {
                                    mListener.report();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mActivity.dismissProgressDialog();
                        }
                    });
                }
            });
            // Both buttons get the main colour before the confirm dialog is shown.
            fDialogConfirmView.setTextColorCancel(mActivity.getResources().getColor(R.color.res_color_main));
            fDialogConfirmView.setTextColorConfirm(mActivity.getResources().getColor(R.color.res_color_main));
            fDialogConfirmView.getDialoger().show();
        } else if (v == tv_zd) {
            BbsTopActivity.launch(mId,mActivity);
        } else if (v == tv_sc) {
            // The delete request runs at once, with no confirmation step; on an OK response it
            // shows a toast and calls the listener's delete.
            BbsInterface.requestBbsDelete(mId, new AppRequestCallback<String>() {
                @Override
                public void onSuccess() {
                    if (getBaseResponse().isOk()) {
                        FToast.show("删除成功");
                        if (mListener != null) {
                            mListener.delete();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mActivity.dismissProgressDialog();
                }
            });
        }
        // Runs on every branch, including report, so the menu closes while the confirm dialog is
        // still open. Callbacks keep using mActivity and mListener after the dismissal.
        dismiss();
    }

    /**
     * Lets callers check, after the menu has closed, whether a report succeeded.
     */
    public boolean isReport() {
        return isReport;
    }

    public interface OnMoreSuccessListener {
        void share(String bbsId, boolean isAuction);

        void report();
        void delete();
    }
}
