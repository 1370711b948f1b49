/*
 * Bottom sheet for starting a new post that shows either the ll_bbs panel or the ll_mode panel and
 * passes image or video taps to a registered OnClick. Callers build the dialog, register the
 * listener, then call setMode before showing it. The category handed back on each tap is whatever
 * setMode last stored, and it is null until setMode runs.
 */
package com.dx.carmany.module.bbs.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.BbsCategoryView;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.dialoger.impl.FDialoger;

public class CreateBbsDialog extends FDialoger implements View.OnClickListener {
    /**
     * Starts as true, so getMode reports the ll_bbs mode before setMode is called, even though no
     * visibility has been set in code yet.
     */
    private boolean isBbs = true;
    private BbsCategoryModel mBbsCategoryModel;
    private OnClick mClick;
    private View mBbs;
    private View mMode;
    private TextView mCancel;
    private LinearLayout ll_image;
    private LinearLayout ll_video;
    private BbsCategoryView view_bbs_category;

    public CreateBbsDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setPadding(0, 0, 0, 0);
        setContentView(R.layout.dialog_create_bbs);
        view_bbs_category = findViewById(R.id.view_bbs_category);
        // Sets the category view's span count to 4 right after lookup, before any caller can reach
        // it through getBbsCategoryView.
        getBbsCategoryView().setSpanCount(4);
        mBbs = findViewById(R.id.ll_bbs);
        mMode = findViewById(R.id.ll_mode);
        mCancel = findViewById(R.id.tv_cancel);
        ll_image = findViewById(R.id.ll_image);
        ll_video = findViewById(R.id.ll_video);
        // Only cancel, image and video get this listener, so onClick never sees taps on the two
        // panels themselves.
        mCancel.setOnClickListener(this);
        ll_image.setOnClickListener(this);
        ll_video.setOnClickListener(this);
    }

    public void setOnClick(OnClick mClick) {
        this.mClick = mClick;
    }

    /**
     * @param bbs              是否是论坛帖子
     * @param mBbsCategoryModel 点击图文或视频时回传的分类
     */
    public void setMode(boolean bbs, BbsCategoryModel mBbsCategoryModel) {
        isBbs = bbs;
        this.mBbsCategoryModel = mBbsCategoryModel;
        // Afterwards exactly one panel is visible: true shows ll_bbs and hides ll_mode, and false
        // does the reverse.
        if (isBbs) {
            mBbs.setVisibility(View.VISIBLE);
            mMode.setVisibility(View.GONE);
        } else {
            mBbs.setVisibility(View.GONE);
            mMode.setVisibility(View.VISIBLE);
        }
    }

    public boolean getMode() {
        return isBbs;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. Only cancel dismisses, so image and video taps leave the
        // dialog open, and with no listener set those taps do nothing.
        if (view == mCancel) {
            dismiss();
        } else if (view == ll_image) {
            if (mClick != null) {
                mClick.image(mBbsCategoryModel);
            }
        } else if (view == ll_video) {
            if (mClick != null) {
                mClick.video(mBbsCategoryModel);
            }
        }
    }

    public BbsCategoryView getBbsCategoryView() {
        return view_bbs_category;
    }
    public interface OnClick {
        void image(BbsCategoryModel mBbsCategoryModel);

        void video(BbsCategoryModel mBbsCategoryModel);
    }
}
