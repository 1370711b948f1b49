/*
 * Runs the viewer side of a live room: it reads a room id from the launching Intent, requests room
 * info, and on success joins the room's IM group and starts playing the returned stream URL.
 * Results come back asynchronously through callback objects bound to FStreamManager in onCreate;
 * each one reports getStreamTag(), the same tag the business and play objects are created with.
 * Back, the title's left item, cancel on an error dialog and the live-finish dialog all leave
 * through quitRoom. onDestroy releases the play SDK and both business objects.
 */
package com.dx.carmany.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.live.business.RoomBusiness;
import com.dx.carmany.live.business.RoomIMBusiness;
import com.dx.carmany.live.business.RoomViewerBusiness;
import com.dx.carmany.live.model.LiveMessageModel;
import com.dx.carmany.live.model.LiveViewerCountModel;
import com.dx.carmany.live.model.resp_data.RoomInfoResponseData;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.log.ViewerLogger;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk_tencent.play.TCLivePlaySDK;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.log.FLogger;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.utils.LogUtil;

/**
 * 观众
 */
public class LiveViewerActivity extends LivePushActivity
{
    /**
     * Intent keys read in onCreate; the room id is required, while the name is only an early
     * title.
     */
    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_ROOM_NAME = "extra_room_name";

    private RoomViewerBusiness mRoomBusiness;
    private RoomIMBusiness mRoomIMBusiness;

    private IPlaySDK mPlaySDK;

    /**
     * 主播ID
     */
    private String mUserId;

    /**
     * Puts both values into the Intent; a missing or empty roomId makes the started activity
     * finish at once, and roomName only fills the title until room info replaces it.
     */
    public static void start(String roomId, String roomName, Activity activity)
    {
        Intent intent = new Intent(activity, LiveViewerActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_ROOM_NAME, roomName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        final String roomName = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        // Without a room id nothing can be requested, so the activity closes before any callback
        // is bound or request made.
        if (TextUtils.isEmpty(roomId))
        {
            finish();
            return;
        }

        FLogger.get(ViewerLogger.class).info("onCreate roomId:" + roomId + " " + this);

        // Shows the passed name while room info loads; the success callback overwrites it with the
        // server's room name.
        if (!TextUtils.isEmpty(roomName))
            view_title.getItemMiddle().textTop().setText(roomName).item();

        // The room id must be set before requestRoomInfo at the end of onCreate, and the viewer
        // dialog needs it before tv_count can open it.
        getRoomBusiness().setRoomId(roomId);
        getViewerDialog().setRoomId(roomId);

        // All callbacks are bound before any request is sent below, so no response can arrive with
        // nothing listening.
        FStreamManager.getInstance().bindStream(mRequestRoomInfoCallback, this);
        FStreamManager.getInstance().bindStream(mPlayErrorCallback, this);
        FStreamManager.getInstance().bindStream(mJoinGroupCallback, this);
        FStreamManager.getInstance().bindStream(mImMessageCallback, this);
        FStreamManager.getInstance().bindStream(mRequestRoomViewerCountCallback, this);
        FStreamManager.getInstance().bindStream(mRequestRoomCloseCallback, this);

        FStreamManager.getInstance().bindStream(mRequestRoomShareCallback, this);
        FStreamManager.getInstance().bindStream(mRequestReportRoomCallback, this);

        // A viewer does not push video, so the camera controls of the inherited layout are hidden.
        ll_camera.setVisibility(View.GONE);

        view_title.getItemLeft().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                quitRoom();
            }
        });

        // Clears the right item's image (resource 0) and shows a report text instead; a confirm
        // dialog guards the request, whose result arrives in mRequestReportRoomCallback.
        view_title.getItemRight()
                .imageLeft().setImageResource(0).item()
                .textTop().setText(getString(R.string.report)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14).setPaddingRight(FResUtil.dp2px(5)).item()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FDialogConfirmView dialog = new FDialogConfirmView(LiveViewerActivity.this);
                        dialog.setTextContent(getString(R.string.live_report));
                        dialog.setCallback(new DialogConfirmView.Callback()
                        {
                            @Override
                            public void onClickConfirm(View v, DialogConfirmView view)
                            {
                                super.onClickConfirm(v, view);
                                getRoomBusiness().requestReportRoomInfo();
                            }
                        });
                        dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
                        dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
                        dialog.getDialoger().show();
                    }
                });

        // The share request's result arrives through mRequestRoomShareCallback, bound above.
        setLiveShare(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getRoomBusiness().requestRoomShare();
            }
        });

        // The video view is attached here, before room info is requested, so the play SDK has a
        // view to render into when startPlay runs in the success callback.
        getPlaySDK().setVideoView(findViewById(R.id.view_video));

        //请求房间信息
        getRoomBusiness().requestRoomInfo();
    }

    /**
     * Lazily created on first use and reused after that; every business object gets
     * getStreamTag(), which is how its events reach the callbacks here.
     */
    private RoomViewerBusiness getRoomBusiness()
    {
        if (mRoomBusiness == null)
            mRoomBusiness = new RoomViewerBusiness(getStreamTag());

        return mRoomBusiness;
    }

    private RoomIMBusiness getRoomIMBusiness()
    {
        if (mRoomIMBusiness == null)
            mRoomIMBusiness = new RoomIMBusiness(getStreamTag());

        return mRoomIMBusiness;
    }

    /**
     * Creates the player once and calls init only at creation; mPlaySDK stays null until first
     * needed, which is why onDestroy checks it rather than calling this getter.
     */
    private IPlaySDK getPlaySDK()
    {
        if (mPlaySDK == null)
        {
            mPlaySDK = new TCLivePlaySDK(getStreamTag());
            mPlaySDK.init(this);
        }
        return mPlaySDK;
    }

    /**
     * Drives the main path: a successful room-info response sets up chat, the header and playback,
     * while a non-ok response leaves the room.
     */
    private final RoomBusiness.RequestRoomInfoCallback mRequestRoomInfoCallback = new RoomBusiness.RequestRoomInfoCallback()
    {
        @Override
        public void bsRequestRoomInfoSuccess(BaseResponse response, RoomInfoResponseData data)
        {
            FLogger.get(ViewerLogger.class).info("bsRequestRoomInfoSuccess code:" + response.getCode());

            // Order matters only loosely: the IM group id comes from data.getCode() and is joined
            // first, mUserId is stored for the avatar click in onClick, and playback starts last
            // with the server's play URL.
            if (response.isOk())
            {
                final String group = data.getCode();
                getRoomIMBusiness().setGroupId(group);
                getRoomIMBusiness().joinGroup();
                FLogger.get(ViewerLogger.class).info("joinGroup group:" + group);

                mUserId = data.getUserId();
                GlideUtil.loadHeadImage(data.getAvatar()).into(iv_avatar);
                tv_name.setText(data.getUserName());
                view_title.getItemMiddle().textTop().setText(data.getRoomName()).item();

                //请求播放流
                getPlaySDK().setUrl(data.getPlayUrl());
                getPlaySDK().startPlay();
            } else
            {
                //退出房间
                quitRoom();
            }
        }

        // A failed request shows a dialog: the confirm button, relabelled as retry, sends
        // requestRoomInfo again and lands back in this callback, while cancel leaves the room.
        @Override
        public void bsRequestRoomInfoError(String msg)
        {
            FLogger.get(ViewerLogger.class).info("bsRequestRoomInfoError error:" + msg);

            final FDialogConfirmView dialog = new FDialogConfirmView(LiveViewerActivity.this);
            dialog.setTextTitle(getString(R.string.live_tip5));
            dialog.setTextContent(msg);
            dialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView view)
                {
                    super.onClickCancel(v, view);
                    quitRoom();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView view)
                {
                    super.onClickConfirm(v, view);
                    //再次请求房间信息
                    getRoomBusiness().requestRoomInfo();
                }
            });
            dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            dialog.setTextConfirm(LiveViewerActivity.this.getString(R.string.retry));
            dialog.getDialoger().show();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * Every reported play error triggers retryPlay with the argument 3000; no retry count is kept
     * here, so errors keep producing retries for as long as they occur.
     */
    private final IPlaySDK.PlayErrorCallback mPlayErrorCallback = new IPlaySDK.PlayErrorCallback()
    {
        @Override
        public void onPlayError()
        {
            //重试播放
            getPlaySDK().retryPlay(3000);
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * The server's message is toasted whatever the outcome; neither branch changes any state.
     */
    private final RoomViewerBusiness.RequestReportRoomCallback mRequestReportRoomCallback = new RoomViewerBusiness.RequestReportRoomCallback()
    {
        @Override
        public void bsRequestReportRoomFinish(BaseResponse response)
        {
            FToast.show(response.getMsg());
            if (response.isOk())
            {

            } else
            {

            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * Joining the group only logs on success; a failure shows a dialog whose retry calls joinGroup
     * again with the group id already set, and whose cancel leaves the room.
     */
    private final RoomIMBusiness.JoinGroupCallback mJoinGroupCallback = new RoomIMBusiness.JoinGroupCallback()
    {
        @Override
        public void bsJoinGroupSuccess()
        {
            FLogger.get(ViewerLogger.class).info("bsJoinGroupSuccess");
        }

        @Override
        public void bsJoinGroupError(String msg)
        {
            FLogger.get(ViewerLogger.class).info("bsJoinGroupError msg:" + msg);
            final FDialogConfirmView dialog = new FDialogConfirmView(LiveViewerActivity.this);
            dialog.setTextTitle(getString(R.string.live_tip6));
            dialog.setTextContent(msg);
            dialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickCancel(View v, DialogConfirmView view)
                {
                    super.onClickCancel(v, view);
                    quitRoom();
                }

                @Override
                public void onClickConfirm(View v, DialogConfirmView view)
                {
                    super.onClickConfirm(v, view);
                    //重试
                    getRoomIMBusiness().joinGroup();
                }
            });
            dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            dialog.setTextConfirm(getString(R.string.retry));
            dialog.getDialoger().show();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * Only text items reach the message list, whether received or sent by this viewer; other item
     * types are dropped.
     */
    private final RoomIMBusiness.IMMessageCallback mImMessageCallback = new RoomIMBusiness.IMMessageCallback()
    {
        @Override
        public void bsReceiveMessage(IMMessage message)
        {
            LogUtil.v("bsReceiveMessage：" + message.getPeer());
            if (message.getItem() instanceof IMMessageText)
            {
                addMessage(message);
            }
        }

        // A sent message ends the compose step: the input is cleared and its dialog closed before
        // the message is appended like a received one.
        @Override
        public void bsSendMessage(IMMessage message)
        {
            LogUtil.i("bsSendMessage：" + message.getPeer());
            getInputCommentDialog().getInputCommentView().clearText();
            getInputCommentDialog().dismiss();

            if (message.getItem() instanceof IMMessageText)
            {
                addMessage(message);
            }
        }

        // Send failures are only logged; the input keeps its text, so the user can press send
        // again.
        @Override
        public void bsSendMessageError(IMMessage message, int code, String msg)
        {
            LogUtil.w("bsSendMessageError：" + code + " " + msg + " ；Message：" + message.getPeer());
        }

        @Override
        public void bsUpdateMessage(IMMessage message)
        {

        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * An ok response updates the count; a response with code 6003 is treated like a room close and
     * shows the finish dialog, and any other failure is ignored.
     */
    private final RoomBusiness.RequestRoomViewerCountCallback mRequestRoomViewerCountCallback = new RoomBusiness.RequestRoomViewerCountCallback()
    {
        @Override
        public void bsRequestRoomViewerCount(BaseResponse response, LiveViewerCountModel data)
        {
            if (response.isOk())
            {
                setViewerCount(data.getNum());
            } else if (response.getCode() == 6003)
            {
                showLiveFinishDialog();
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * Fired when the room is closed; the viewer is told and can only leave.
     */
    private final RoomBusiness.RequestRoomCloseCallback mRequestRoomCloseCallback = new RoomBusiness.RequestRoomCloseCallback()
    {
        @Override
        public void bsRequestRoomClose()
        {
            showLiveFinishDialog();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * The dialog has no cancel button and cannot be dismissed by back or an outside touch, so its
     * confirm button, which calls quitRoom, is the only way out.
     */
    private void showLiveFinishDialog()
    {
        final FDialogConfirmView dialog = new FDialogConfirmView(this);
        dialog.setTextContent(getString(R.string.live_tip8));
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView view)
            {
                super.onClickConfirm(v, view);
                quitRoom();
            }
        });
        dialog.setTextCancel(null);
        dialog.getDialoger().setCancelable(false);
        dialog.getDialoger().setCanceledOnTouchOutside(false);
        dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
        dialog.setTextConfirm(getString(R.string.live_quit));
        dialog.getDialoger().show();
    }

    /**
     * Precondition: the message item is an IMMessageText, as both callers check; otherwise the
     * cast throws. The sender's ext id becomes the user id, its plain id the phone, its ext name
     * the user name, and the list scrolls so the new entry is visible.
     */
    private void addMessage(IMMessage im)
    {
        final IMMessageText itemText = (IMMessageText) im.getItem();
        final LiveMessageModel model = new LiveMessageModel();
        model.setUserId(im.getSender().getExtId());
        model.setPhone(im.getSender().getId());
        model.setUserName(im.getSender().getExtName());
        model.setContent(itemText.getText());
        mMessageAdapter.getDataHolder().addData(model);
        rv_message.scrollToEnd();
    }

    /**
     * Leaves in a fixed order: stop the stream, leave the IM group, tell the server the viewer
     * left, then close the activity.
     */
    private void quitRoom()
    {
        FLogger.get(ViewerLogger.class).info("quitRoom");
        getPlaySDK().stopPlay();
        getRoomIMBusiness().quitGroup();
        getRoomBusiness().requestRoomQuit();
        finish();
    }

    /**
     * super is not called; quitRoom finishes the activity itself after leaving the room properly.
     */
    @Override
    public void onBackPressed()
    {
        FLogger.get(ViewerLogger.class).info("onBackPressed");
        quitRoom();
    }

    /**
     * super runs first so clicks handled by LivePushActivity still work; the views checked here
     * are the viewer-specific ones.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_chat)
        {
            // The send callback is set on every open; the sent text goes to sendIMText, and the
            // result comes back through mImMessageCallback.
            getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback()
            {
                @Override
                public void onClickSend(String content)
                {
                    getRoomIMBusiness().sendIMText(content);
                }
            });
            getInputCommentDialog().show();
        } else if (v == ll_user_info)
        {
            // mUserId is set only after room info succeeds, so taps before that are ignored.
            if (TextUtils.isEmpty(mUserId))
                return;
            ComStreamPageLauncher.DEFAULT.openUserInfo(this, mUserId);
        } else if (v == tv_count)
        {
            getViewerDialog().show();
        }
    }

    /**
     * The player is destroyed only if it was ever created; the business objects are always told to
     * clean up, and the getters create them here if they were never used.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mPlaySDK != null)
            mPlaySDK.destroy();
        getRoomBusiness().onDestroy();
        getRoomIMBusiness().onDestroy();
        FLogger.get(ViewerLogger.class).info("onDestroy " + this);
    }
}
