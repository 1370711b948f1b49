/*
 * Abstract base for the streamer's live screen, shared by subclasses that supply the stream logic.
 * onCreate keeps the screen on and places a transparent title with a close button below the status
 * bar. It sizes the message area to a fraction of the screen, sets the viewer count to zero and
 * routes chat, count and user-info clicks to this activity. It also registers for app foreground
 * and background callbacks, and onDestroy removes that registration. Subclasses get lazily built
 * input and viewer dialogs, a floating share button, and mRequestRoomShareCallback, which opens a
 * share sheet and requests a VIP upgrade after a successful share.
 */
package com.dx.carmany.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.live.adapter.LiveMessageAdapter;
import com.dx.carmany.live.business.RoomBusiness;
import com.dx.carmany.live.dialog.LiveViewerDialog;
import com.dx.carmany.live.model.LiveShareModel;
import com.dx.carmany.live.model.LiveViewerModel;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.event.ERefreshUserInfo;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.gyf.immersionbar.ImmersionBar;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.poper.FPoper;
import com.sd.lib.poper.Poper;
import com.sd.lib.stream.FStream;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.utils.FAppBackgroundListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class LivePushActivity extends BaseActivity implements FAppBackgroundListener.Callback {
    protected FTitle view_title;
    protected FRecyclerView rv_message;
    protected ImageView iv_avatar;
    protected TextView tv_name;
    protected TextView tv_count;
    protected LinearLayout ll_user_info;
    protected LinearLayout ll_chat;
    protected LinearLayout ll_camera;
    /**
     * Protected so subclasses can feed chat messages into the list.
     */
    protected LiveMessageAdapter mMessageAdapter;

    private InputCommentDialog mInputCommentDialog;
    private LiveViewerDialog mViewerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_push);

        view_title = findViewById(R.id.view_title);
        // Offsets the title by the status bar height, so it sits below the status bar when the
        // layout is drawn behind it.
        FViewUtil.setMarginTop(view_title, FResUtil.getActivityStatusBarHeight(this));
        view_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_title.getItemRight().imageLeft().setImageResource(R.drawable.ic_close_while).item().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_message = findViewById(R.id.rv_message);
        ll_chat = findViewById(R.id.ll_chat);
        ll_camera = findViewById(R.id.ll_camera);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_count = findViewById(R.id.tv_count);
        ll_user_info = findViewById(R.id.ll_user_info);

        // The message area is 78.4% of the screen width and 36% of its height; on a 1080x1920
        // screen that is 846 by 691 pixels after truncation.
        FViewUtil.setSize(findViewById(R.id.fl_message), (int) (FResUtil.getScreenWidth() * 0.784f), (int) (FResUtil.getScreenHeight() * 0.360f));

        mMessageAdapter = new LiveMessageAdapter();
        rv_message.setAdapter(mMessageAdapter);

        // These three views send their clicks to this activity's onClick.
        ll_chat.setOnClickListener(this);
        tv_count.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);

        setViewerCount("0");
        // This call also creates the input dialog, so its hint is set once, up front.
        getInputCommentDialog().getInputCommentView().setTextHint("请输入消息");

        // Registered with a singleton listener here and removed in onDestroy; the two calls must
        // stay paired so the listener does not keep calling this finished activity.
        FAppBackgroundListener.getInstance().addCallback(this);
    }

    /**
     * onCreate does not call this; callers invoke it to make the status bar transparent.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    /**
     * Floats the share button beside the title's right item, centered on its left side and shifted
     * 25dp by a negative margin.
     */
    protected void setLiveShare(final View.OnClickListener listener) {
        ImageView iv_share = new ImageView(this);
        iv_share.setImageResource(R.drawable.ic_live_share);
        iv_share.setOnClickListener(listener);

        FPoper poper = new FPoper(this);
        poper.setPopView(iv_share)
                .setMarginX(-FResUtil.dp2px(25))
                .setPosition(Poper.Position.LeftCenter)
                .setTarget(view_title.getItemRight())
                .attach(true);
    }

    /**
     * Built on first use and reused afterwards.
     */
    protected InputCommentDialog getInputCommentDialog() {
        if (mInputCommentDialog == null) {
            mInputCommentDialog = new InputCommentDialog(getActivity());
        }
        return mInputCommentDialog;
    }

    /**
     * Built on first use; tapping a viewer opens that user's profile page.
     */
    protected LiveViewerDialog getViewerDialog() {
        if (mViewerDialog == null) {
            mViewerDialog = new LiveViewerDialog(getActivity());
            mViewerDialog.setCallback(new LiveViewerDialog.Callback() {
                @Override
                public void onClickItem(LiveViewerModel data) {
                    ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), data.getUserId());
                }
            });
        }
        return mViewerDialog;
    }

    /**
     * A null or empty count falls back to "0" before it is formatted into the live_count text.
     */
    protected void setViewerCount(String count) {
        if (TextUtils.isEmpty(count)) count = "0";
        tv_count.setText(String.format(getString(R.string.live_count), count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FAppBackgroundListener.getInstance().removeCallback(this);
    }

    /**
     * Both background hooks are empty here; subclasses may override them.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    //---------- 直播分享回调 start ----------

    protected final RoomBusiness.RequestRoomShareCallback mRequestRoomShareCallback = new RoomBusiness.RequestRoomShareCallback() {
        @Override
        public Object getTagForStream(Class<? extends FStream> cls) {
            return getStreamTag();
        }

        @Override
        public void bsRequestRoomShare(BaseResponse response, LiveShareModel model) {
            // With no share model nothing is shared.
            if (model == null) return;
            String title = model.getTitle();
            String content = model.getContent();
            String icon = model.getIcon();
            String link = model.getLink();

            // The share sheet is built on the activity at the top of the stack, which need not be
            // this one.
            new FShareActionUrl.Builder(FActivityStack.getInstance().getLastActivity())
                    .setTitle(title)
                    .setDescription(content)
                    .setThumb(icon)
                    .setUrl(link)
                    .build().openShare(null, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // A successful share shows the platform name with a success message and then
                    // requests the VIP upgrade.
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_success));
                    requestVipUpgrade();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_cancel));
                }
            });
        }
    };

    /**
     * On an ok response, posts ERefreshUserInfo on the event bus so subscribers reload the user's
     * info.
     */
    private void requestVipUpgrade() {
        BbsInterface.requestVipUpgrade(new AppRequestCallback<String>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    ERefreshUserInfo eRefreshUserInfo = new ERefreshUserInfo();
                    FEventBus.getDefault().post(eRefreshUserInfo);
                }
            }
        });
    }
    //---------- 直播分享回调 end ----------
}
