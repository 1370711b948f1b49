/*
 * Home tab that switches between a recommend page, an attention page and the contacts page inside
 * fl_container, using a three-button radio group. Each page is created on first selection and
 * reused afterwards. The toolbar opens live, post search, friend search and messages, and
 * clickFreePublish shows a dialog that routes a chosen category to the image post, video recording
 * or admin-only AuctionReleaseActivity screen. The dialog's categories come from the recommend
 * page, and a ChatIMUnreadView is pinned to the message icon when the view is attached.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dx.carmany.R;
import com.dx.carmany.activity.AuctionReleaseActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.dx.carmany.activity.SearchFriendActivity;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.live.activity.LiveListActivity;
import com.dx.carmany.module.bbs.activity.BbsPublishActivity;
import com.dx.carmany.module.bbs.activity.SearchBbsActivity;
import com.dx.carmany.module.bbs.appview.BbsCategoryView;
import com.dx.carmany.module.bbs.dialog.CreateBbsDialog;
import com.dx.carmany.module.chat.appview.ChatIMUnreadView;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.dx.carmany.videorecord.TCVideoRecordActivity;
import com.sd.lib.poper.Poper;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.FControlView;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

public class MainTabHome extends FControlView implements RadioGroup.OnCheckedChangeListener {

    private View ll_live;//直播
    private View fl_search;
    private View tv_free_publish;//免费发帖
    private ViewGroup fl_container;
    /**
     * iv_search (friend search) is visible only on the friend page; fl_search (post search) only
     * on the other two.
     */
    private ImageView iv_search, iv_message;
    private RadioGroup rg_choice;
    private RadioButton rb_attention;
    private RadioButton rb_recommend;
    private RadioButton rb_friend;
    private ChatIMUnreadView mChatIMUnreadView;

    private MainTabContacts mTabContacts;
    private MainTabRecommend mTabAttention;
    private MainTabRecommend mTabRecommend;
    /**
     * Set to "1" or "2" before the matching MainTabRecommend is built and passed to its
     * constructor; the same values are written on radio changes.
     */
    private String type = "1";

    public MainTabHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_main_tab_home);

        ll_live = findViewById(R.id.ll_live);
        fl_search = findViewById(R.id.fl_search);
        tv_free_publish = findViewById(R.id.tv_free_publish);
        fl_container = findViewById(R.id.fl_container);
        iv_search = findViewById(R.id.iv_search);
        iv_message = findViewById(R.id.iv_message);
        rg_choice = findViewById(R.id.rg_choice);
        rb_attention = findViewById(R.id.rb_attention);
        rb_recommend = findViewById(R.id.rb_recommend);
        rb_friend = findViewById(R.id.rb_friend);

        ll_live.setOnClickListener(this);
        fl_search.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        tv_free_publish.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // The listener is registered before checking rb_recommend, so that call fires
        // onCheckedChanged and the recommend page is created and shown on start.
        rg_choice.setOnCheckedChangeListener(this);
        rb_recommend.setChecked(true);
    }

    //消息
    private void messageClick() {
        // A null result from checkLogin stops the action, so the message screen opens only on a
        // non-null result.
        if (AppRuntimeUtils.checkLogin(getActivity()) == null) {
            return;
        }
        final Intent intent = new Intent(getActivity(), MainTabMessageActivity.class);
        getActivity().startActivity(intent);
    }

    private void onClickContacts() {
        // FViewUtil.toggleView is given fl_container and the page; the three onClick* helpers
        // differ only in which page they pass.
        FViewUtil.toggleView(fl_container, getTabContacts());
    }

    private void onClickAttention() {
        FViewUtil.toggleView(fl_container, getTabAttention());
    }

    private void onClickRecommend() {
        FViewUtil.toggleView(fl_container, getTabRecommend());
    }

    private MainTabContacts getTabContacts() {
        if (mTabContacts == null) {
            mTabContacts = new MainTabContacts(getContext(), null);
        }
        return mTabContacts;
    }

    /**
     * Lazily builds the page once with type "1"; later calls return the same instance, so its
     * state is kept while switching tabs.
     */
    private MainTabRecommend getTabRecommend() {
        if (mTabRecommend == null) {
            type = "1";
            mTabRecommend = new MainTabRecommend(getContext(), null, type);
        }
        return mTabRecommend;
    }

    /**
     * Same as getTabRecommend but with type "2"; both pages are MainTabRecommend instances
     * differing only in this value.
     */
    private MainTabRecommend getTabAttention() {
        if (mTabAttention == null) {
            type = "2";
            mTabAttention = new MainTabRecommend(getContext(), null, type);
        }
        return mTabAttention;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        RadioButton rb = radioGroup.findViewById(id);
        // Acts only when the button for the reported id is checked.
        if (rb.isChecked()) {
            switch (id) {
                case R.id.rb_attention:

                    type = "2";
                    iv_search.setVisibility(View.GONE);
                    fl_search.setVisibility(View.VISIBLE);
                    onClickAttention();

                    break;

                case R.id.rb_recommend:

                    type = "1";
                    iv_search.setVisibility(View.GONE);
                    fl_search.setVisibility(View.VISIBLE);
                    onClickRecommend();

                    break;

                case R.id.rb_friend:
                    iv_search.setVisibility(View.VISIBLE);
                    fl_search.setVisibility(View.GONE);
                    onClickContacts();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == ll_live) {

            // Live requires the checkLogin result, while the post search on the next branch opens
            // without it.
            if (AppRuntimeUtils.checkLogin(getActivity()) == null) return;
            getActivity().startActivity(new Intent(getActivity(), LiveListActivity.class));

        } else if (v == fl_search) {
            getActivity().startActivity(new Intent(getActivity(), SearchBbsActivity.class));

        } else if (v == tv_free_publish) {
            clickFreePublish();

        } else if (v == iv_search) {
            //跳转添加好友页
            getActivity().startActivity(new Intent(getActivity(), SearchFriendActivity.class));
        } else if (v == iv_message) {//消息
            messageClick();

        }
    }

    /**
     * 发帖
     */
    public void clickFreePublish() {
        if (AppRuntimeUtils.checkLogin(getActivity()) == null) {
            return;
        }

        final CreateBbsDialog dialog = new CreateBbsDialog(getActivity());
        dialog.getBbsCategoryView().setCallback(new BbsCategoryView.Callback() {
            @Override
            public void onClickBbsCategory(BbsCategoryModel model) {
                // 拍卖分类
                if (model.getId().equals(String.valueOf(9998))) {
                    if (UserModelDao.query().getIsAdmin() == 1) {
                        final Intent intent = new Intent(getActivity(), AuctionReleaseActivity.class);
                        getActivity().startActivity(intent);
                    } else ToastUtil.toastShortMessage("请联系管理员开放权限");
                    dialog.dismiss();
                } else {
                    // Any other category flips the dialog's mode and passes it the chosen
                    // category.
                    dialog.setMode(!dialog.getMode(), model);
                }
            }
        });
        dialog.setOnClick(new CreateBbsDialog.OnClick() {
            @Override
            public void image(BbsCategoryModel model) {
                // A null category does nothing and leaves the dialog open.
                if (model == null) return;
                BbsPublishActivity.start(getActivity(), model);
                dialog.dismiss();
            }

            @Override
            public void video(BbsCategoryModel model) {
                if (model == null) return;
                // The dialog is dismissed before starting recording; the chosen category goes to
                // TCVideoRecordActivity as the EXTRA_CATEGORY_MODEL extra.
                dialog.dismiss();
                final Intent intent = new Intent(getActivity(), TCVideoRecordActivity.class);
                intent.putExtra(TCVideoRecordActivity.EXTRA_CATEGORY_MODEL, model);
                getActivity().startActivity(intent);
            }
        });
        // The category list is read from the recommend page, which the constructor's default
        // selection creates.
        dialog.getBbsCategoryView().setData(mTabRecommend.getFilterBbsCategoryList());
        dialog.show();
    }


    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pins the unread badge to the top-right corner of the message icon, shifted -3dp on X and
        // 3dp on Y, each time this view is attached.
        getChatIMUnreadView().getPoper().setTarget(iv_message).setPosition(Poper.Position.TopRight)
                .setMarginX(FResUtil.dp2px(-3)).setMarginY(FResUtil.dp2px(3)).attach(true);
    }

    private ChatIMUnreadView getChatIMUnreadView() {
        // Created once and reused, so every attach positions the same badge view.
        if (mChatIMUnreadView == null) {
            mChatIMUnreadView = new ChatIMUnreadView(getContext(), null);
        }
        return mChatIMUnreadView;
    }
}
