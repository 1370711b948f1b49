/*
 * Shows another user's profile: a header view with the user's details and statistics, a list of
 * that user's posts, and a title bar button that adds the user to or removes the user from a block
 * list. Opening from a UserModel extra binds that model at once; opening from an id or mobile
 * fetches the profile first. Any refresh calls requestData, which reloads profile, statistics and
 * posts together. Block changes and remark events both re-fetch the profile and re-bind the title
 * through bindTitle. The list reports paging through onHasNext, which picks the footer.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dx.carmany.R;
import com.dx.carmany.appview.UserInfoHeadView;
import com.dx.carmany.appview.UserListView;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.event.ERemarkRefresh;
import com.dx.carmany.module.bbs.appview.bbslist.UserInfoBbsListView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserStatisticsModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.poper.FPoper;
import com.sd.lib.poper.Poper;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

public class UserInfoActivity extends BaseActivity
        implements UserInfoBbsListView.OnHasNextPageCallback
{
    /** 用户id */
    public static final String EXTRA_USER_ID = "extra_user_id";
    /** 用户手机号码 */
    public static final String EXTRA_USER_MOBILE = "extra_user_mobile";
    /** 用户数据 */
    public static final String EXTRA_USER_DATA = "extra_user_data";

    /**
     * Post list for this user; its own adapter is wrapped by smartAdapter so a header and footer
     * can be added.
     */
    private UserListView view_bbs;
    private UserInfoHeadView headView;
    private FTitle view_title;

    /**
     * Footer shown when posts exist but no further page remains.
     */
    private CommonSuffixView view_suffix;
    private SmartRecyclerAdapter smartAdapter;
    /**
     * Follow icon floated beside the title's right item; null until the first bindTitle call with
     * isFriend 0, 1 or 4, which keeps it from being added twice.
     */
    private ImageView mTitleFollow;
    /**
     * Latest full profile; set from the intent extra or from a successful requestData call, and
     * read for its mobile in requestBlackToggle.
     */
    private UserModel mUserModel;
    private String mUserId;
    /**
     * Stays null when the activity opens from a UserModel extra, because only the id is read on
     * that path.
     */
    private String mUserMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        view_bbs = (UserListView) findViewById(R.id.view_bbs);
        view_title = (FTitle) findViewById(R.id.view_title);

        view_suffix = new CommonSuffixView(getActivity(), null);
        // Text for the "no more posts" footer that onHasNext attaches.
        view_suffix.setSuffix(getApplicationContext().getString(R.string.no_more_bbs));

        headView = new UserInfoHeadView(getActivity(), null);
        headView.setCallback(new UserInfoHeadView.Callback()
        {
            @Override
            public void onRefresh()
            {
                // The header's refresh reloads this screen and also posts EContactsRefresh so
                // contact lists elsewhere refresh too.
                requestData();
                FEventBus.getDefault().post(new EContactsRefresh());
            }
        });

        // The wrapper must be set on the RecyclerView in place of the list's own adapter,
        // otherwise the header and footer views would never appear.
        smartAdapter = new SmartRecyclerAdapter(view_bbs.getAdapter());
        smartAdapter.setHeaderView(headView);
        view_bbs.getRecyclerView().setAdapter(smartAdapter);

        // A UserModel extra takes priority over the id and mobile extras; only one of them is set
        // by the launch methods below.
        mUserModel = (UserModel) getIntent().getSerializableExtra(EXTRA_USER_DATA);
        if (mUserModel != null)
        {
            mUserId = mUserModel.getId();
            bindTitle(mUserModel.getIsFriend(), mUserModel.getId());
            headView.bindData(mUserModel);
            // On this path only the posts are requested, with the id and a null mobile; profile
            // and statistics come from the passed model, and the statistics request is not made.
            view_bbs.setUserParam(mUserId, mUserMobile);
            view_bbs.requestData(false);
        } else
        {
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
            mUserMobile = getIntent().getStringExtra(EXTRA_USER_MOBILE);
            // The profile request needs an id or a mobile, so with neither the screen closes
            // straight away.
            if (TextUtils.isEmpty(mUserId) && TextUtils.isEmpty(mUserMobile))
            {
                FToast.show("User not found.");
                finish();
            } else
            {
                requestData();
            }
        }
    }

    /**
     * Each launch method puts exactly one extra, which decides the branch taken in onCreate.
     */
    public static void launch(String id, Activity activity)
    {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, id);
        activity.startActivity(intent);
    }

    public static void launchByMobile(String mobile, Activity activity)
    {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_MOBILE, mobile);
        activity.startActivity(intent);
    }

    public static void launchByData(UserModel userModel, Activity activity)
    {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(EXTRA_USER_DATA, userModel);
        activity.startActivity(intent);
    }

    /**
     * Starts three independent loads (profile, statistics, first page of posts) with the current
     * id and mobile. Only the profile request dismisses the progress dialog, so the dialog can
     * close before statistics or posts arrive.
     */
    private void requestData()
    {
        showProgressDialog("");
        CommonInterface.requestUserInfoOther(mUserId, mUserMobile, new AppRequestCallback<UserModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    UserModel data = getData();
                    // Caching the model here gives requestBlackToggle a mobile to read when the
                    // activity was opened by id or mobile.
                    mUserModel = data;
                    bindTitle(data.getIsFriend(), data.getId());
                    headView.bindData(data);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });

        CommonInterface.requestUserInfoOtherStatistics(mUserId, mUserMobile, new AppRequestCallback<UserStatisticsModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    headView.bindDataStatistics(getData());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });

        view_bbs.setUserParam(mUserId, mUserMobile);
        view_bbs.requestData(false);
    }

    private void bindTitle(int isFriend, final String userId)
    {
        // The styling below runs on every call, including the re-binds after a block toggle or a
        // remark event; it does not depend on isFriend.
        FViewUtil.setMarginRight(view_title.getItemRight(), FResUtil.dp2px(30));
        view_title.getItemRight().textTop().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view_title.getItemRight().textTop().setBackgroundResource(R.drawable.bg_title_text);
        view_title.getItemRight().textTop().setTextColor(getResources().getColor(R.color.res_color_main));
        view_title.getItemRight().textTop().setPaddingTop(FResUtil.dp2px(3));
        view_title.getItemRight().textTop().setPaddingBottom(FResUtil.dp2px(3));
        view_title.getItemRight().textTop().setPaddingLeft(FResUtil.dp2px(15)).setPaddingRight(FResUtil.dp2px(15));

        // isFriend 0, 1 and 4 get the follow icon and an "add to block list" action behind a
        // confirm dialog. isFriend 2 gets a "cancel block" action with no confirm. For any other
        // value the button keeps its previous text and click listener.
        switch (isFriend)
        {
            case 0:
            case 1:
                // Guarded so that repeated re-binds do not attach a second popup icon over the
                // title.
                if (mTitleFollow == null)
                {
                    mTitleFollow = addTitleImage(R.drawable.ic_friend_add_white, Poper.Position.RightCenter);
                    headView.bindFollow(mTitleFollow);
                }
                view_title.getItemRight().textTop().setText(getString(R.string.black_add));
                view_title.getItemRight().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FDialogConfirmView dialog = new FDialogConfirmView(UserInfoActivity.this);
                        dialog.setTextContent(getString(R.string.black_tip));
                        dialog.setCallback(new DialogConfirmView.Callback()
                        {
                            @Override
                            public void onClickConfirm(View view, DialogConfirmView dialog)
                            {
                                super.onClickConfirm(view, dialog);
                                // userId is the id captured when bindTitle ran, not mUserId, so a
                                // profile found by mobile still toggles by its real id.
                                requestBlackToggle(userId);
                            }
                        });
                        dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
                        dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
                        dialog.getDialoger().show();
                    }
                });
                break;
            case 4:
                if (mTitleFollow == null)
                {
                    mTitleFollow = addTitleImage(R.drawable.ic_friend_add_white, Poper.Position.RightCenter);
                    headView.bindFollow(mTitleFollow);
                }
                view_title.getItemRight().textTop().setText(getString(R.string.black_add));
                view_title.getItemRight().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FDialogConfirmView dialog = new FDialogConfirmView(UserInfoActivity.this);
                        dialog.setTextContent(getString(R.string.black_tip));
                        dialog.setCallback(new DialogConfirmView.Callback()
                        {
                            @Override
                            public void onClickConfirm(View view, DialogConfirmView dialog)
                            {
                                super.onClickConfirm(view, dialog);
                                requestBlackToggle(userId);
                            }
                        });
                        dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
                        dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
                        dialog.getDialoger().show();
                    }
                });
                break;
            case 2:
                // Cancelling the block runs at once on click, unlike adding, which asks for
                // confirmation first.
                view_title.getItemRight().textTop().setText(getString(R.string.black_cancel));
                view_title.getItemRight().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        requestBlackToggle(userId);
                    }
                });
                break;

        }
    }

    /**
     * Floats an image next to the title's right item with FPoper and returns it so the header can
     * drive it. For LeftCenter the horizontal margin is -28dp and no explicit size is set. For any
     * other position the image is 18dp square with a +25dp margin, e.g. RightCenter as used in
     * bindTitle.
     */
    private ImageView addTitleImage(int image, Poper.Position position)
    {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(image);
        int marginX = FResUtil.dp2px(25);
        if (Poper.Position.LeftCenter == position)
        {
            marginX = -FResUtil.dp2px(28);
        } else
        {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(FResUtil.dp2px(18), FResUtil.dp2px(18)));
        }
        FPoper poper = new FPoper(this);
        poper.setPopView(imageView)
                .setMarginX(marginX)
                .setPosition(position)
                .setTarget(view_title.getItemRight())
                .attach(true);
        return imageView;
    }

    /**
     * Toggles the block state on the server. On success, and only if a single chat with this user
     * exists, removes the conversations keyed by both the user id and the mobile. It then tells
     * contact lists to refresh and reloads this screen, which re-binds the title to the new
     * isFriend value.
     */
    private void requestBlackToggle(final String userId)
    {
        showProgressDialog("");
        AppInterface.requestBlackToggle(userId, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    FToast.show("操作成功");
                    // 删除会话列表
                    if (IMManager.getInstance().getConversation(userId, IMConversationType.single) != null)
                    {
                        IMManager.getInstance().removeConversation(userId, IMConversationType.single);
                        // Reads mUserModel, so this depends on it having been set by the intent
                        // extra or by an earlier successful profile fetch.
                        IMManager.getInstance().removeConversation(mUserModel.getMobile(), IMConversationType.single);
                    }
                    FEventBus.getDefault().post(new EContactsRefresh());
                    requestData();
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
     * On a remark change, fetches the profile again without a progress dialog and re-binds the
     * title and header; mUserModel is not replaced here. setLifecycle is passed this activity.
     */
    FEventObserver<ERemarkRefresh> refreshFEventObserver = new FEventObserver<ERemarkRefresh>()
    {
        @Override
        public void onEvent(ERemarkRefresh event)
        {
            CommonInterface.requestUserInfoOther(mUserId, mUserMobile, new AppRequestCallback<UserModel>()
            {
                @Override
                public void onSuccess()
                {
                    if (getBaseResponse().isOk())
                    {
                        UserModel data = getData();
                        bindTitle(data.getIsFriend(), data.getId());
                        headView.bindData(data);
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }
    }.setLifecycle(this);

    /**
     * Called by the post list after each page load. It removes the footer while more pages remain.
     * When paging ends it shows either the "no more" suffix or, if the list is empty, an
     * empty-state view.
     */
    @Override
    public void onHasNext(boolean hasNext, int itemCount)
    {
        if (hasNext)
        {
            smartAdapter.removeFooterView();
        } else
        {
            if (itemCount > 0)
            {
                smartAdapter.setFooterView(view_suffix);
            } else
            {
                View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_empty_data, null);
                FViewUtil.setPaddingTop(emptyView, FResUtil.dp2px(70));
                // Left padding centres the empty view horizontally, e.g. a 1080px screen and a
                // 400px view give (1080 - 400) / 2 = 340px.
                FViewUtil.setPaddingLeft(emptyView, (FResUtil.getScreenWidth() - FViewUtil.getWidth(emptyView)) / 2);
                smartAdapter.setFooterView(emptyView);
            }
        }
    }
}
