/*
 * Shows the moments feed with the user's avatar and name, an add button that opens a category
 * picker for publishing, and a message icon carrying an unread-comment badge. The feed is
 * requested once during construction. The user header and its click handlers are set only when
 * bindData is called and a stored user exists. The unread count is fetched from bindData and on
 * every activity resume, and it is shown through a badge view attached to iv_msg once the view
 * enters a window.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.CommentReplyActivity;
import com.dx.carmany.activity.MyBbsListActivity;
import com.dx.carmany.appview.BbsCommentNumUnreadView;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.model.CommentNumModel;
import com.dx.carmany.module.bbs.activity.BbsPublishActivity;
import com.dx.carmany.module.bbs.appview.BbsCategoryView;
import com.dx.carmany.module.bbs.appview.bbslist.BbsMomentsListView;
import com.dx.carmany.module.bbs.dialog.CreateBbsDialog;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.stream.ComStreamModelProvider;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.poper.Poper;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

import java.util.List;

/**
 * 动态
 */
public class MainTabMoments extends FControlView {
    private ImageView iv_add;
    private ImageView iv_msg;
    private ImageView iv_avatar;
    private TextView tv_name;
    private LinearLayout ll_content;
    private BbsMomentsListView view_moments;

    private BbsCommentNumUnreadView mCommentUnreadView;

    public MainTabMoments(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_main_tab_moments);

        iv_add = findViewById(R.id.iv_add);
        iv_msg = findViewById(R.id.iv_msg);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        ll_content = findViewById(R.id.ll_content);
        view_moments = findViewById(R.id.view_moments);

        // Loads the feed immediately, independent of login state and of bindData.
        view_moments.requestData(false);

        // The message icon gets no login check, unlike the header handlers set in bindData.
        iv_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CommentReplyActivity.class));
            }
        });
    }

    /**
     * Created on first use, so the same badge instance serves both onAttachedToWindow and a count
     * arriving from requestCommentNum.
     */
    private BbsCommentNumUnreadView getCommentUnreadView() {
        if (mCommentUnreadView == null)
            mCommentUnreadView = new BbsCommentNumUnreadView(getContext(), null);

        return mCommentUnreadView;
    }

    /**
     * Without a stored user nothing is bound, and ll_content and iv_add get no click listener from
     * this method. Calling it again replaces the listeners rather than stacking them.
     */
    public void bindData() {
        final UserModel userModel = UserModelDao.query();
        if (userModel != null) {
            GlideUtil.loadHeadImage(userModel.getImgUrl()).into(iv_avatar);
            tv_name.setText(userModel.getUserName());

            ll_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), MyBbsListActivity.class));
                }
            });
            iv_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<BbsCategoryModel> list = ComStreamModelProvider.DEFAULT.getBbsCategoryModel();
                    // A null or empty category list from the stream provider stops here with a
                    // toast, since the dialog would have nothing to choose from.
                    if (list == null || list.isEmpty()) {
                        FToast.show(getContext().getString(R.string.no_found_category));
                        return;
                    }

                    final CreateBbsDialog dialog = new CreateBbsDialog(getActivity());
                    dialog.getBbsCategoryView().setData(list);
                    // Picking a category starts publishing for it and closes the dialog; closing
                    // the dialog without a pick does nothing further.
                    dialog.getBbsCategoryView().setCallback(new BbsCategoryView.Callback() {
                        @Override
                        public void onClickBbsCategory(BbsCategoryModel model) {
                            BbsPublishActivity.start(getActivity(), model);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            requestCommentNum();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Places the badge at the top center of iv_msg, offset by 11dp horizontally and by -5dp
        // vertically.
        getCommentUnreadView().getPoper().setTarget(iv_msg)
                .setPosition(Poper.Position.TopCenter)
                .setMarginX(FResUtil.dp2px(11.0F))
                .setMarginY(-FResUtil.dp2px(5.0F))
                .attach(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        requestCommentNum();
    }

    private void requestCommentNum() {
        // Gates on the login flag rather than on the stored user that bindData checks.
        if (!AppRuntimeUtils.isLogin())
            return;

        AppInterface.requestBbsCommentNum(new AppRequestCallback<CommentNumModel>() {
            @Override
            public void onSuccess() {
                // Only an OK response updates the badge, so a failed request keeps the last count
                // shown.
                if (getBaseResponse().isOk()) {
                    getCommentUnreadView().setCount(getData().getCount());
                }
            }
        });
    }
}
