/*
 * Runs the broadcasting side of a live room. start() passes the room data as an intent extra and
 * finishes the caller. onCreate reads that data back, binds the stream callbacks to this activity,
 * fills the title and user header, starts pushing video and then joins the room's IM group. The
 * room, IM and push helpers are created lazily and reached through their getters. The back key,
 * both title items and the dialogs call quitRoom(), and its AnchorQuitRoomCallback clears the
 * saved room data, stops the push, leaves the group and finishes; onDestroy then releases all
 * three helpers.
 */
package com.dx.carmany.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.live.business.RoomAnchorBusiness;
import com.dx.carmany.live.business.RoomBusiness;
import com.dx.carmany.live.business.RoomIMBusiness;
import com.dx.carmany.live.model.CreateLiveData;
import com.dx.carmany.live.model.LiveMessageModel;
import com.dx.carmany.live.model.LiveViewerCountModel;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.model.BaseResponse;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.log.AnchorLogger;
import com.dx.carmany.module_livesdk.push.IPushSDK;
import com.dx.carmany.module_livesdk_tencent.push.TCPushSDK;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.log.FLogger;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.libcore.utils.LogUtil;

public class LiveAnchorActivity extends LivePushActivity {
    /**
     * Intent key for the serialized CreateLiveData that start() writes and onCreate reads back.
     */
    public static final String EXTRA_DATA = "extra_data";

    /**
     * Finishes the calling activity right after starting this one, so the caller is not left in
     * the back stack beneath the live room.
     */
    public static void start(CreateLiveData data, Activity context) {
        Intent intent = new Intent(context, LiveAnchorActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
        context.finish();
    }

    //————————房间业务
    private RoomAnchorBusiness mRoomBusiness;

    /**
     * Set lazily to the Tencent push SDK singleton by getPushSDK(), so code should use the getter
     * and not the field.
     */
    private IPushSDK mPushSDK;

    /**
     * Created lazily by getRoomIMBusiness() with this screen's stream tag.
     */
    private RoomIMBusiness mRoomIMBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CreateLiveData createLiveData = (CreateLiveData) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without room data there is no push URL or group to use, so the screen closes
        // immediately.
        if (createLiveData == null) {
            finish();
            return;
        }

        FLogger.get(AnchorLogger.class).info("onCreate roomId:" + createLiveData.getRoomId() + " " + this);

        // The callbacks are bound before the room data is set and the push starts, so any callback
        // raised by those steps already has a listener.
        FStreamManager.getInstance().bindStream(mAnchorQuitRoomCallback, this);
        FStreamManager.getInstance().bindStream(mJoinGroupCallback, this);
        FStreamManager.getInstance().bindStream(mImMessageCallback, this);
        FStreamManager.getInstance().bindStream(mRequestRoomViewerCountCallback, this);
        FStreamManager.getInstance().bindStream(mRequestRoomCloseCallback, this);
        FStreamManager.getInstance().bindStream(mRequestRoomShareCallback, this);

        // This must come before startPush(), which reads the push URL and the group ID back from
        // the room business.
        getRoomBusiness().setCreateLiveData(createLiveData);

        view_title.getItemMiddle().textTop().setText(createLiveData.getTitle()).item();
        // Both title items quit through the room business instead of calling finish(), so the push
        // and the group are torn down by the quit callback.
        view_title.getItemLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRoomBusiness().quitRoom();
            }
        });
        view_title.getItemRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoomBusiness().quitRoom();
            }
        });

        setLiveShare(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRoomBusiness().requestRoomShare();
            }
        });

        ll_camera.setVisibility(View.VISIBLE);
        ll_camera.setOnClickListener(this);

        // The header shows the locally stored user's avatar and name.
        final UserModel user = UserModelDao.query();
        GlideUtil.loadHeadImage(user.getImgUrl()).into(iv_avatar);
        tv_name.setText(user.getUserName());

        // The push SDK is attached to the video view before startPush() sets the URL and starts
        // streaming.
        getPushSDK().init(findViewById(R.id.view_video));
        startPush();

        // The room data is saved locally here, and the quit callback removes it again with
        // CreateLiveData.removeLocal().
        createLiveData.saveLocal();

        getViewerDialog().setRoomId(createLiveData.getRoomId());
    }

    /**
     * The business is created on first use from any caller. The same stream tag is passed to it
     * and returned by each bound callback's getTagForStream, which pairs the callbacks with this
     * room.
     */
    public RoomAnchorBusiness getRoomBusiness() {
        if (mRoomBusiness == null) {
            mRoomBusiness = new RoomAnchorBusiness(getStreamTag());
        }
        return mRoomBusiness;
    }

    public RoomIMBusiness getRoomIMBusiness() {
        if (mRoomIMBusiness == null) {
            mRoomIMBusiness = new RoomIMBusiness(getStreamTag());
        }
        return mRoomIMBusiness;
    }

    /**
     * Resolves to the shared TCPushSDK instance once and caches it in the field.
     */
    private IPushSDK getPushSDK() {
        if (mPushSDK == null) {
            mPushSDK = TCPushSDK.getInstance();
        }
        return mPushSDK;
    }

    /**
     * Streaming starts first and the group is joined afterwards. A join failure leaves the push
     * running and is handled by mJoinGroupCallback, which can retry or quit.
     */
    private void startPush() {
        final String pushUrl = getRoomBusiness().getCreateLiveData().getPushUrl();
        getPushSDK().setUrl(pushUrl);
        getPushSDK().startPush();

        final String groupId = getRoomBusiness().getCreateLiveData().getGroupId();
        getRoomIMBusiness().setGroupId(groupId);
        getRoomIMBusiness().joinGroup(); //——作为主播，这里调用进入直播群

        final AnchorLogger logger = FLogger.get(AnchorLogger.class);
        logger.info("joinGroup group:" + groupId); //打印日志
    }

    /**
     * Builds a dialog with one button that cannot be cancelled. The cancel text is cleared and
     * back and outside taps are disabled, so the only way out is to confirm, which quits the room.
     */
    private void showLiveFinishDialog() {
        FDialogConfirmView dialogView = new FDialogConfirmView(LiveAnchorActivity.this);
        dialogView.setTextContent(getString(R.string.live_tip7));
        dialogView.setCallback(new DialogConfirmView.Callback() {
            @Override
            public void onClickConfirm(View view, DialogConfirmView dialog) {
                super.onClickConfirm(view, dialog);
                getRoomBusiness().quitRoom();
            }
        });
        dialogView.setTextCancel(null);
        dialogView.getDialoger().setCancelable(false);
        dialogView.getDialoger().setCanceledOnTouchOutside(false);
        dialogView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));  //按钮颜色
        dialogView.setTextConfirm(getString(R.string.live_quit)); //按钮文字
        dialogView.getDialoger().show();
    }

    //监听 getRoomBusiness() 中的回调
    private final RoomAnchorBusiness.AnchorQuitRoomCallback mAnchorQuitRoomCallback = new RoomAnchorBusiness.AnchorQuitRoomCallback() {
        @Override
        public void bsAnchorQuitRoom() {
            final AnchorLogger logger = FLogger.get(AnchorLogger.class);
            logger.info("bsAnchorQuitRoom");

            CreateLiveData.removeLocal();
            getPushSDK().stopPush();
            getRoomIMBusiness().quitGroup();
            finish();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return getStreamTag();
        }
    };

    /**
     * A successful join is only logged. On an error a dialog shows the message: confirm retries
     * joinGroup(), and cancel quits the room.
     */
    private final RoomIMBusiness.JoinGroupCallback mJoinGroupCallback = new RoomIMBusiness.JoinGroupCallback() {
        @Override
        public void bsJoinGroupSuccess() {
            final AnchorLogger logger = FLogger.get(AnchorLogger.class);
            logger.info("bsJoinGroupSuccess");
        }

        @Override
        public void bsJoinGroupError(String msg) {
            final AnchorLogger logger = FLogger.get(AnchorLogger.class);
            logger.info("bsJoinGroupError msg:" + msg);

            FDialogConfirmView dialogView = new FDialogConfirmView(LiveAnchorActivity.this);
            dialogView.setTextTitle(getString(R.string.live_tip6));
            dialogView.setTextContent(msg);
            dialogView.setCallback(new DialogConfirmView.Callback() {
                @Override
                public void onClickCancel(View view, DialogConfirmView dialog) {
                    super.onClickCancel(view, dialog);
                    getRoomBusiness().quitRoom();
                }

                @Override
                public void onClickConfirm(View view, DialogConfirmView dialog) {
                    super.onClickConfirm(view, dialog);
                    getRoomIMBusiness().joinGroup();
                }
            });
            dialogView.setTextColorCancel(getResources().getColor(R.color.res_color_main));
            dialogView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
            dialogView.setTextConfirm(getString(R.string.retry));
            dialogView.getDialoger().show();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return getStreamTag();
        }
    };

    /**
     * Only text messages reach the message list, and other item types are ignored. A message this
     * screen sent also clears and dismisses the input dialog, even when it is not text.
     */
    private final RoomIMBusiness.IMMessageCallback mImMessageCallback = new RoomIMBusiness.IMMessageCallback() {
        @Override
        public void bsReceiveMessage(IMMessage msg) {
            LogUtil.v("bsReceiveMessage：" + msg.getPeer());
            if (msg.getItem() instanceof IMMessageText) {
                addMessage(msg);
            }
        }

        @Override
        public void bsSendMessage(IMMessage msg) {
            LogUtil.i("bsSendMessage：" + msg.getPeer());
            getInputCommentDialog().getInputCommentView().clearText();
            getInputCommentDialog().dismiss();
            if (msg.getItem() instanceof IMMessageText) {
                addMessage(msg);
            }
        }

        @Override
        public void bsUpdateMessage(IMMessage msg) {

        }

        // A failed send is only logged, and the input dialog stays open with its text.
        @Override
        public void bsSendMessageError(IMMessage msg, int code, String errorMsg) {
            LogUtil.w("bsSendMessageError：" + code + " " + errorMsg + " ；Message：" + msg.getPeer());
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return getStreamTag();
        }
    };

    /**
     * Callers check that the item is an IMMessageText before calling, because the cast would throw
     * otherwise. It appends the sender's id, name and text, then scrolls to the newest entry.
     */
    private void addMessage(IMMessage msg) {
        final IMMessageText text = (IMMessageText) msg.getItem();

        final LiveMessageModel model = new LiveMessageModel();
        model.setUserId(msg.getSender().getExtId());
        model.setUserName(msg.getSender().getExtName());
        model.setContent(text.getText());
        mMessageAdapter.getDataHolder().addData(model);
        rv_message.scrollToEnd();
    }

    /**
     * A successful response updates the viewer count, and code 6003 shows the finish dialog. Any
     * other failure is ignored, so the count keeps its last value.
     */
    private final RoomBusiness.RequestRoomViewerCountCallback mRequestRoomViewerCountCallback = new RoomBusiness.RequestRoomViewerCountCallback() {
        @Override
        public void bsRequestRoomViewerCount(BaseResponse baseResponse, LiveViewerCountModel response) {
            if (baseResponse.isOk()) {
                setViewerCount(response.getNum());
            } else if (baseResponse.getCode() == 6003) {
                showLiveFinishDialog();
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return getStreamTag();
        }
    };

    /**
     * A room-close notice shows the finish dialog instead of leaving at once, so the room is only
     * quit after the anchor confirms.
     */
    private final RoomBusiness.RequestRoomCloseCallback mRequestRoomCloseCallback = new RoomBusiness.RequestRoomCloseCallback() {
        @Override
        public void bsRequestRoomClose() {
            showLiveFinishDialog();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            return getStreamTag();
        }
    };

    /**
     * The camera item switches cameras and the count opens the viewer dialog. The chat item sets a
     * new send callback on each click, and sending goes through the IM business, whose
     * bsSendMessage callback clears and closes the input dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ll_camera) {
            getPushSDK().getPushCamera().switchCamera();
        } else if (v == ll_chat) {
            getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback() {
                @Override
                public void onClickSend(String content) {
                    getRoomIMBusiness().sendIMText(content);
                }
            });
            getInputCommentDialog().show();
        } else if (v == tv_count) {
            getViewerDialog().show();
        }
    }

    /**
     * The push is paused while the app is in the background and resumed in onForeground.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        FLogger.get(AnchorLogger.class).info("onBackground");
        getPushSDK().pausePush();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FLogger.get(AnchorLogger.class).info("onForeground");
        getPushSDK().resumePush();
    }

    /**
     * Back does not call super, so the activity only finishes once quitRoom() leads to the quit
     * callback.
     */
    @Override
    public void onBackPressed() {
        FLogger.get(AnchorLogger.class).info("onBackPressed");
        getRoomBusiness().quitRoom(); //退出直播间
    }

    /**
     * Releases the push SDK and both businesses. If a business was never used, its getter creates
     * one here just to destroy it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPushSDK().destroy();
        getRoomBusiness().onDestroy();
        getRoomIMBusiness().onDestroy();
        FLogger.get(AnchorLogger.class).info("onDestroy " + this);
    }
}
