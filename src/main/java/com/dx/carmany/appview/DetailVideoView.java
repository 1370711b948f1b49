/*
 * Plays a forum post's video with the author's avatar, name, post text and time, inside a
 * BaseActivity. init wires the layout, creates a TCVodPlaySDK player on the TXCloudVideoView and
 * binds two player stream callbacks: progress updates drive the seek bar and time labels, and
 * state changes switch the play/pause icon and restart from 0 on Idle so the video loops.
 * setBbsModel fills the header and starts the post's video, and attaching or detaching the view
 * starts or stops the player. The more menu offers share, report and delete, and a report makes
 * pageFinish return the post's list position as the activity result.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.dialog.BbsCommentView;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.MoreDialog;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.event.ERefreshUserInfo;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.model.ShareBean;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk_tencent.play.TCVodPlaySDK;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.progress.seek.FSeekLayout;
import com.sd.lib.progress.seek.SeekLayout;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.view.CircleImageView;
import com.sd.libcore.view.FViewGroup;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles only avatar clicks itself; playback controls use listeners set up in init.
 */
public class DetailVideoView extends FViewGroup implements View.OnClickListener {
    private Context mContext;
    private BbsModel mModel;
    private FTitle view_title;
    private CircleImageView iv_head_img;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;

    private BbsCommentView bbs_view;

    private TXCloudVideoView view_video;
    private FSeekLayout view_seek;
    private ImageView iv_play_control;
    private TextView tv_time_current;
    private TextView tv_time_total;

    /**
     * The player shared by the seek, play/pause and stream callbacks; created once in init.
     */
    private IPlaySDK mPlaySDK;

    /**
     * True while the user drags the seek bar, so progress updates leave the current-time label
     * showing the dragged position.
     */
    private boolean isMove = false;

    /**
     * Written only by pageFinish from the activity's intent, just before it is sent back.
     */
    private int mPosition;

    /**
     * Set from MoreDialog's report callback and read by pageFinish.
     */
    private boolean isReport;

    protected final BbsItemBusiness mBusiness = new BbsItemBusiness(toString());

    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout has to be set before init, which finds every child by id in it.
        setContentView(R.layout.activity_video_playback);
        // Kept as the raw context because moreListener and pageFinish cast it to BaseActivity.
        mContext = context;
        init();
    }

    private void init() {
        view_title = (FTitle) findViewById(R.id.view_title);
        iv_head_img = (CircleImageView) findViewById(R.id.iv_head_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        bbs_view = (BbsCommentView) findViewById(R.id.bbs_view);
        view_title.setBackgroundResource(R.color.transparent);

        view_video = (TXCloudVideoView) findViewById(R.id.view_video);
        view_seek = (FSeekLayout) findViewById(R.id.view_seek);
        iv_play_control = (ImageView) findViewById(R.id.iv_play_control);
        tv_time_current = (TextView) findViewById(R.id.tv_time_current);
        tv_time_total = (TextView) findViewById(R.id.tv_time_total);

        // The title's right side is replaced by the inflated more view, whose clicks open
        // moreListener's dialog.
        view_title.getContainerRight().removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_more, null);
        view_title.getContainerRight().addView(view);
        view.setOnClickListener(moreListener);

        iv_head_img.setOnClickListener(this);

        // The player is built with this view's toString() and then given the context, the video
        // surface and Fit rendering before any URL is set.
        mPlaySDK = new TCVodPlaySDK(toString());

        mPlaySDK.init(getContext());
        mPlaySDK.setVideoView(view_video);
        mPlaySDK.setRenderMode(RenderMode.Fit);

        // The title's back item and the back key both end through pageFinish, so a pending report
        // result is set first.
        view_title.getItemLeft().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageFinish();
            }
        });

        // Both player callbacks are bound to this view through FStreamManager; the state callback
        // is also registered and unregistered on attach and detach.
        FStreamManager.getInstance().bindStream(mPlayProgressCallback, this);
        FStreamManager.getInstance().bindStream(mPlayStateChangeCallback, this);

        view_seek.setOnTrackingTouchCallback(new SeekLayout.OnTrackingTouchCallback() {
            @Override
            public void onStartTrackingTouch(SeekLayout layout) {
            }

            @Override
            public void onStopTrackingTouch(SeekLayout layout, boolean userTouch) {
                // Ending a drag clears the flag so progress updates write the current-time label
                // again.
                if (isMove)
                    isMove = false;
                // Seeks to where the bar was released and resumes, which also restarts a paused
                // player.
                int position = layout.getProgress();
                mPlaySDK.seek(position);
                mPlaySDK.resume();
            }
        });

        view_seek.setOnProgressChangeCallback(new SeekLayout.OnProgressChangeCallback() {
            @Override
            public void onProgressChanged(SeekLayout layout, int progress, boolean userTouch) {
                // Only user drags change the label here; progress set by updateProgress is not
                // user touch and is skipped.
                if (userTouch) {
                    if (!isMove)
                        isMove = true;
                    tv_time_current.setText(FDateUtil.formatDuring2mmss(progress));
                }
            }
        });

        iv_play_control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performPlayPause toggles the player; the icon changes later, through the state
                // callback.
                mPlaySDK.performPlayPause();
            }
        });

        tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu has a single copy entry, so the item callback ignores the position it
                // gets.
                FDialogMenuView menu = new FDialogMenuView(getActivity());
                menu.setItems("复制");

                menu.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialogView) {
                        super.onClickItem(v, position, dialogView);
                        TextCopyUtil.copy(tv_content.getText().toString());
                    }
                });
                menu.getDialoger().show();
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
    }

    /**
     * Gives callers the video surface that the player renders into.
     */
    public TXCloudVideoView getVideoView() {
        return view_video;
    }

    /**
     * Only the first model is applied; later calls are ignored. Its video (the post's imgs) starts
     * playing.
     */
    public void setBbsModel(BbsModel model) {
        if (mModel == null) {
            mModel = model;
            setData(mModel);
            bbs_view.setBbsModel(mModel);
            play(mModel.getImgs());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering again on attach lets state changes reach this view after it has been
        // detached and reattached.
        FStreamManager.getInstance().register(mPlayStateChangeCallback);
        // Attaching starts playback of whatever URL the player already holds.
        mPlaySDK.startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the stream before the stop, or its Idle branch below would start the video again.
        FStreamManager.getInstance().unregister(mPlayStateChangeCallback);
        mPlaySDK.stopPlay();
    }

    @Override
    public void onClick(View v) {
        // Clicks before a model is set are ignored, since the author id comes from the model.
        if (mModel == null)
            return;

        if (v == iv_head_img) {
            // The avatar opens the author's profile through BbsItemBusiness, keyed by the post's
            // user id.
            mBusiness.openUserInfo(getActivity(), mModel.getUserId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to pageFinish instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setData(BbsModel model) {
        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        // The content goes through setSpannableString so a phone number in it turns into a dial
        // link.
        setSpannableString(model.getContent(), tv_content);
        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));
    }

    private void play(String playUrl) {
        // The URL must be set before startPlay, which plays whatever URL the player holds.
        mPlaySDK.setUrl(playUrl);
        mPlaySDK.startPlay();
    }

    /**
     * Forwards player progress to updateProgress; note the swapped argument order, total first.
     */
    private final IPlaySDK.PlayProgressCallback mPlayProgressCallback = new IPlaySDK.PlayProgressCallback() {
        @Override
        public void onPlayProgress(long progress, long total) {
            updateProgress(total, progress);
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            // Returns the player's tag as the stream tag, the same value both callbacks give.
            return mPlaySDK.getTag();
        }
    };

    private void updateProgress(long total, long progress) {
        // At the end of the video, when progress equals total, the bar and label are shown at 0;
        // with total 30000 and progress 30000 the bar shows 0 of 30000.
        if (total == progress) {
            progress = 0;
        }
        // The max is reset on every update because the total is only known from the player's
        // progress reports.
        view_seek.setMax((int) total);
        view_seek.setProgress((int) progress);
        // While dragging, the label keeps the dragged time set in onProgressChanged.
        if (!isMove)
            tv_time_current.setText(FDateUtil.formatDuring2mmss(progress));
        tv_time_total.setText(FDateUtil.formatDuring2mmss(total));
        // startPlay is called on every progress update.
        mPlaySDK.startPlay();
    }

    private final IPlaySDK.PlayStateChangeCallback mPlayStateChangeCallback = new IPlaySDK.PlayStateChangeCallback() {
        @Override
        public void onPlayStateChanged(IPlaySDK.PlayState playState) {
            // Any state other than Playing shows the play icon, including paused and Idle.
            if (playState == IPlaySDK.PlayState.Playing) {
                iv_play_control.setImageResource(R.drawable.ic_pause_video);
            } else {
                iv_play_control.setImageResource(R.drawable.ic_play_video);
            }

            // Idle seeks to 0 and starts again, so the video loops once it reaches the idle state.
            if (playState == IPlaySDK.PlayState.Idle) {
                mPlaySDK.seek(0);
                mPlaySDK.startPlay();
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return mPlaySDK.getTag();
        }
    };

    /**
     * Builds a MoreDialog for the current post and handles share, report and delete; it reads
     * mModel, so it expects setBbsModel to have run.
     */
    private View.OnClickListener moreListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("lycan", "更多");
            UserModel userModel = UserModelDao.query();
            // The last argument is true only when a stored user's id equals the post author's id.
            final MoreDialog dialog = new MoreDialog((BaseActivity) mContext, mModel.getId(),
                    userModel != null && userModel.getId().equals(mModel.getUserId()));
            dialog.setListener(new MoreDialog.OnMoreSuccessListener() {
                @Override
                public void share(String bbsId, boolean isAuction) {
                    // Sharing asks the server for share content for this post id; the isAuction
                    // flag is not used here.
                    BbsInterface.requestShareBbs(bbsId, new AppRequestCallback<ShareModel>() {
                        @Override
                        public void onSuccess() {
                            ShareBean shareBean = getData().getShare();
                            // Without share data from the server nothing is opened.
                            if (shareBean == null) return;
                            String title = shareBean.getTitle();
                            String description = shareBean.getContent();
                            String imageUrl = shareBean.getIcon();
                            String url = shareBean.getLink();
                            SystemConfigModel configModel = SystemConfigModelDao.query();
                            // The share channel comes from the stored system config and is null
                            // when none is stored.
                            String channel = configModel != null ? configModel.getShare() : null;
                            // The share panel is opened on the top activity of FActivityStack
                            // rather than on this view's context.
                            new FShareActionUrl.Builder(FActivityStack.getInstance().getLastActivity())
                                    .setTitle(title)
                                    .setDescription(description)
                                    .setThumb(imageUrl)
                                    .setUrl(url)
                                    .build().openShare(channel, new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA shareMedia) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA shareMedia) {
                                    // Each toast prefixes the platform the share went to before
                                    // the localized message.
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_success));
                                    // A successful share triggers a VIP upgrade request; only an
                                    // ok response posts ERefreshUserInfo so listeners reload the
                                    // user.
                                    BbsInterface.requestVipUpgrade(new AppRequestCallback<String>() {
                                        @Override
                                        public void onSuccess() {
                                            if (getBaseResponse().isOk()) {
                                                FEventBus.getDefault().post(new ERefreshUserInfo());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_fail));
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA shareMedia) {
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_cancel));
                                }
                            });
                        }
                    });
                }

                @Override
                public void report() {
                    // Stores the dialog's report state so the next pageFinish returns the
                    // position.
                    isReport = dialog.isReport();
                }

                @Override
                public void delete() {
                    // After a delete the page closes at once.
                    pageFinish();
                }
            });
            dialog.show();
        }
    };

    /**
     * RESULT_CODE_DETAIL with EXTRA_BBS_POSITION is sent only after a report; otherwise the
     * activity just finishes. The position is the one the opener put in the activity's intent.
     */
    private void pageFinish() {
        // hand the reported post's position back to the caller
        if (isReport) {
            Intent intent = new Intent();
            mPosition = ((BaseActivity) mContext).getIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1);
            intent.putExtra(BbsDetailActivity.EXTRA_BBS_POSITION, mPosition);
            ((BaseActivity) mContext).setResult(BbsDetailActivity.RESULT_CODE_DETAIL, intent);
        }
        ((BaseActivity) mContext).finish();
    }

    /**
     * Turns the first phone-number match in contentStr into an underlined, main-colored link that
     * opens the dialer, and sets plain text when there is none.
     */
    public void setSpannableString(String contentStr, TextView tv_content) {
        // A match is 11 characters long, so shorter text cannot hold one and skips the regex.
        if (contentStr.length() < 11) {
            tv_content.setText(contentStr);
            return;
        }
        final String phoneNum = getPhoneNum(contentStr);
        if (TextUtils.isEmpty(phoneNum)) {
            tv_content.setText(contentStr);
            return;
        }
        SpannableString spannableString = new SpannableString(contentStr);
        // The span runs from the first occurrence of the number for 11 characters; for "abc "
        // followed by a match it covers 4 to 15.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent dialIntent = new Intent( Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                dialIntent.setData(data);
                getActivity().startActivity(dialIntent);
            }
        }, contentStr.indexOf(phoneNum), contentStr.indexOf(phoneNum) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first match of 1, then one of 3, 5, 7, 8 or 9, then nine digits, or "" when none
     * is found.
     */
    public String getPhoneNum(String str) {
        Pattern p = Pattern.compile("1[35789]\\d{9}");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

}
