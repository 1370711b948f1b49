/*
 * Hosts one chat conversation: a message list with pull-to-load history, a send bar for text and
 * emoji, voice recording, and album or camera picks for images and video. The constructor picks a
 * single or group ChatBusiness, which does the sending and loading and reports back through
 * mBusinessCallback, which edits the adapter's data. Recording goes from the gesture callbacks to
 * mRecorder, its state callback, the 60 second countdown and finally mOnRecorderCallback, which
 * sends or deletes the file. Stream, player, recorder and IM registrations are made in
 * onAttachedToWindow and undone in onDetachedFromWindow, and the static PLAYER is shared by every
 * ChatView.
 */
package com.dx.carmany.module.chat.appview;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.adapter.ChatAdapter;
import com.dx.carmany.module.chat.business.ChatBusiness;
import com.dx.carmany.module.chat.business.GroupChatBusiness;
import com.dx.carmany.module.chat.business.SingleChatBusiness;
import com.dx.carmany.module.chat.model.ChatExpressionModel;
import com.dx.carmany.module.chat.stream.ChatStreamChatListener;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.audio.ChatAudioLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.audio.ChatAudioRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.image.ChatImageLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.image.ChatImageRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.image.ChatImageViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.text.ChatTextLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.text.ChatTextRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.video.ChatVideoLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.video.ChatVideoRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.video.ChatVideoViewHolder;
import com.dx.carmany.module.common.span.ChatExpressionSpan;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module.im.constant.IMMessageType;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.dx.carmany.module.im.message.IMMessageFileBase;
import com.dx.carmany.module.im.message.IMMessageImage;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.message.IMMessageVideo;
import com.dx.carmany.module.log.ChatLogger;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.dx.carmany.module_common_stream.ComStreamVideoPreview;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMChattingConversationEventCallback;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.log.FLogger;
import com.sd.lib.player.FMediaPlayer;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.recorder.FMediaRecorder;
import com.sd.lib.recorder.FMediaRecorderParams;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FCountDownTimer;
import com.sd.lib.utils.extend.FDelayTask;
import com.sd.lib.views.FObservableLayout;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatView extends FControlView {
    /**
     * Caps the input length only when an emoji key is inserted, for example 250 typed characters
     * plus a 6 character key gives 256, which is refused; typed text is not checked here.
     */
    private static final int MAX_INPUT_LENGTH = 255;

    /**
     * One player shared by all ChatView instances, so starting one voice message replaces whatever
     * another view was playing.
     */
    public static final FMediaPlayer PLAYER = new FMediaPlayer();
    /**
     * Counts attached ChatView instances so that PLAYER is released only when the last one
     * detaches.
     */
    private static int sViewCount = 0;

    /**
     * Chosen once in the constructor from the conversation type and final, so a view never
     * switches between single and group chat.
     */
    private final ChatBusiness mBusiness;
    private final ChatAdapter mAdapter = new ChatAdapter();
    private final FMediaRecorder mRecorder = new FMediaRecorder();

    private ChatMoreView view_more;
    private ChatExpressionView view_expression;
    /**
     * Set by the gesture callbacks just before stopping the recorder, and read by onRecordSuccess
     * to choose between deleting and sending the recorded file.
     */
    private boolean mOnUpCancelView;

    /**
     * Keeps the bottom extension area and the list scroll in step with the send bar's mode
     * changes.
     */
    private final ChatSendBarView.Callback mChatSendBarCallback = new ChatSendBarView.Callback() {
        @Override
        public void onClickKeyboard() {
            removeBottomExtend();
            scrollToEnd();
        }

        @Override
        public void onClickVoice() {
            removeBottomExtend();
        }

        @Override
        public void onClickShowExpression() {
            showBottomExtendExpression();
            scrollToEnd();
        }

        @Override
        public void onClickHideExpression() {
            removeBottomExtend();
        }

        @Override
        public void onClickMore() {
            showBottomExtendMore();
            scrollToEnd();
        }

        @Override
        public void onClickSend(String content) {
            // Empty or null content shows a toast and sends nothing.
            if (TextUtils.isEmpty(content)) {
                FToast.show("请输入内容");
                return;
            }

            mBusiness.sendMessageText(content);
            // The field is cleared only after the send call has been handed the text.
            view_chat_bar.et_content.setText("");
        }

        @Override
        public boolean onTouchEditText() {
            removeBottomExtend();
            scrollToEnd();
            // Returning false does not claim the touch.
            return false;
        }
    };

    /**
     * Single delayed scroll to the last item, started by scrollToEnd with a 200 ms delay.
     */
    private final FDelayTask mScrollToEndRunnable = new FDelayTask() {
        @Override
        protected void onRun() {
            view_list_msg.scrollToEnd();
        }
    };

    /**
     * Scrolls at once and then queues mScrollToEndRunnable 300 ms later, so the list is taken to
     * the end again if it grew or changed height between the two runs.
     */
    private final FDelayTask mScrollToEndMoreRunnable = new FDelayTask() {
        @Override
        protected void onRun() {
            view_list_msg.scrollToEnd();
            mScrollToEndRunnable.runDelay(300);
        }
    };

    /**
     * Drives the voice record button; the down callback starts the recorder and each release path
     * stops it, with mOnUpCancelView deciding what onRecordSuccess does with the file.
     */
    private final ChatRecordGestureView.Callback mRecordViewCallback = new ChatRecordGestureView.Callback() {
        @Override
        public void onUpCancelView() {
            // The flag must be set before stop, because stopping can deliver onRecordSuccess,
            // which reads it.
            mOnUpCancelView = true;
            view_chat_bar.tv_record.setText("按住说话");
            view_chat_bar.tv_record.setBackgroundResource(R.drawable.res_layer_white_corner);
            mRecorder.stop();
        }

        @Override
        public void onUp() {
            // A normal release clears the flag so the finished recording is sent, subject to the
            // one second minimum.
            mOnUpCancelView = false;
            view_chat_bar.tv_record.setText("按住说话");
            view_chat_bar.tv_record.setBackgroundResource(R.drawable.res_layer_white_corner);
            mRecorder.stop();
        }

        @Override
        public void onLeaveCancelView() {
            view_chat_bar.tv_record.setText("松开结束");
        }

        @Override
        public void onEnterCancelView() {
            view_chat_bar.tv_record.setText("松开手指,取消发送");
        }

        @Override
        public boolean onDownRecordView() {
            // Returning false from any step below reports that recording did not start.
            final File root = IMMessageFileBase.getFileDirectory();
            if (root == null || !root.exists()) {
                FToast.show("获取文件目录失败");
                return false;
            }

            // The new file's name is reused to build the recording path with an "audio_" prefix in
            // the same directory.
            final File fileRecord = FFileUtil.newFileUnderDir(root, ".amr");
            if (fileRecord == null) {
                FToast.show("创建文件失败");
                return false;
            }

            final File filePath = new File(root, "audio_" + fileRecord.getName());

            mRecorder.start(filePath);
            // Success is judged by the recorder's state right after start; any other state shows a
            // toast and returns false.
            if (mRecorder.getState() == FMediaRecorder.State.Recording) {
                view_chat_bar.tv_record.setText("松开结束");
                view_chat_bar.tv_record.setBackgroundResource(R.drawable.res_layer_white_corner);
                return true;
            } else {
                FToast.show("录音失败");
                return false;
            }
        }

        @Override
        public void onCancel() {
            // Clearing the flag here means a cancelled gesture still sends the recording if it
            // lasted at least one second.
            mOnUpCancelView = false;
            mRecorder.stop();
        }
    };

    /**
     * Limits a recording to 60 seconds and shows the time left; when it runs out the gesture is
     * cancelled, which stops the recorder through onCancel.
     */
    private final FCountDownTimer mRecordCountDownTimer = new FCountDownTimer() {
        @Override
        protected void onTick(long millisUntilFinished) {
            // Ticks arrive every 1000 ms, so with 45000 ms left the label is formatted from 45000
            // ms by FDateUtil.
            view_record.setTextRecordTime(FDateUtil.formatDuring2mmss(millisUntilFinished));
        }

        @Override
        protected void onFinish() {
            view_record.setTextRecordTime(String.valueOf(0));
            view_record.cancelGesture();
        }
    };

    /**
     * Starts the countdown when the recorder enters Recording and stops it on every other state,
     * so the timer runs only while audio is being captured.
     */
    private final FMediaRecorder.OnStateChangeCallback mRecordOnStateChangeCallback = new FMediaRecorder.OnStateChangeCallback() {
        @Override
        public void onStateChanged(FMediaRecorder recorder, FMediaRecorder.State oldState, FMediaRecorder.State newState) {
            if (newState == FMediaRecorder.State.Recording) {
                // 60000 ms total with 1000 ms ticks.
                mRecordCountDownTimer.start(60000, 1000);
            } else {
                mRecordCountDownTimer.stop();
            }
        }
    };

    private final FMediaRecorder.OnRecorderCallback mOnRecorderCallback = new FMediaRecorder.OnRecorderCallback() {
        @Override
        public void onRecordSuccess(File file, long timeSpan) {
            // A missing file shows a toast and is not sent.
            if (file == null || !file.exists()) {
                FToast.show("录音失败");
                return;
            }

            // A release over the cancel view deletes the file and sends nothing.
            if (mOnUpCancelView) {
                FFileUtil.delete(file);
            } else {
                // Shorter than one second, for example a span of 800 ms, is deleted and reported
                // as too short; 1000 ms or more is sent with its duration.
                if (timeSpan < 1000) {
                    FFileUtil.delete(file);
                    FToast.show("录音时间太短");
                    return;
                }

                mBusiness.sendMessageAudio(file, timeSpan);
            }
        }
    };

    /**
     * Shared by every registered view holder type for resend, avatar and long press actions.
     */
    private final ChatViewHolder.Callback mViewHolderCallback = new ChatViewHolder.Callback() {
        @Override
        public void onClickSendError(IMMessage message) {
            mBusiness.resendMessage(message);
        }

        @Override
        public void onClickHeadImage(IMMessage message) {
            // Tapping one's own avatar does nothing; for others the sender's id is passed to the
            // user info page.
            if (message.isSelf()) return;

            final IMUser sender = message.getSender();
            if (sender != null) {
                ComStreamPageLauncher.DEFAULT.openUserInfoByMobile(getActivity(), sender.getId());
            }
        }

        @Override
        public void onLongClick(final IMMessage message, View view) {
            // Only text messages get a long press menu, holding a single copy entry, so any item
            // click copies the message text.
            if (message.getItem() instanceof IMMessageText) {
                final FDialogMenuView menuView = new FDialogMenuView(getActivity());
                menuView.setItems("复制");
                menuView.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View view, int position, DialogMenuView menuView) {
                        super.onClickItem(view, position, menuView);
                        final IMMessageText text = (IMMessageText) message.getItem();
                        TextCopyUtil.copy(text.getText());
                    }
                });
                menuView.getDialoger().show();
            }
        }
    };

    /**
     * Opens a preview of all image messages in the adapter, starting at the one tapped.
     */
    private final ChatImageViewHolder.Callback mChatImageViewHolderCallback = new ChatImageViewHolder.Callback() {
        @Override
        public void onClickImage(IMMessage imMessage, View view) {
            final List<IMMessage> list = mAdapter.getImageMessage();
            if (list != null) {
                // Stays 0 if the tapped message is not found in the list.
                int currentIndex = 0;
                final ArrayList<String> pathList = new ArrayList<>();
                for (IMMessage model : list) {
                    // Identity match: the index is the current path count, so tapping the second
                    // of three images gives currentIndex 1.
                    if (model == imMessage) {
                        currentIndex = pathList.size();
                    }
                    // Every entry returned by getImageMessage is cast to IMMessageImage.
                    IMMessageImage item = (IMMessageImage) model.getItem();

                    pathList.add(item.getAvailableUri());
                }
                ComStreamPageLauncher.DEFAULT.openImagePreview(getActivity(), currentIndex, pathList);
            }
        }
    };

    private final ChatVideoViewHolder.Callback mChatVideoViewHolderCallback = new ChatVideoViewHolder.Callback() {
        @Override
        public void onClickVideo(IMMessage imMessage, View view) {
            // The item is cast to IMMessageVideo without a type check.
            IMMessageVideo item = (IMMessageVideo) imMessage.getItem();
            //优先用本地播放
            if (imMessage.isSelf()) {
                // Only messages sent by this user can have a local copy, and it is used only if
                // the path is non-empty and the file exists; otherwise the remote URL is used.
                String localPath = item.getLocalVideoPath();
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    ComStreamVideoPreview.DEFAULT.previewVideoLocal(localPath, getActivity());
                    return;
                }
            }

            String path = item.getVideo_url();
            if (!TextUtils.isEmpty(path)) {
                ComStreamVideoPreview.DEFAULT.previewVideo(path, getActivity());
            } else {
                // No local file and no URL shows a toast instead of a preview.
                FToast.show("视频地址为空");
            }
        }
    };

    /**
     * Redraws the rows whose audio file is the one PLAYER is using, so their playing indicator
     * follows the player's state.
     */
    private final FMediaPlayer.OnStateChangeCallback mPlayerOnStateChangeCallback = new FMediaPlayer.OnStateChangeCallback() {
        @Override
        public void onStateChanged(FMediaPlayer player, FMediaPlayer.State oldState, FMediaPlayer.State newState) {
            final List<Object> list = mAdapter.getDataHolder().getData();
            if (list == null || list.isEmpty()) {
                return;
            }

            // Only Playing, Stopped and Completed trigger a redraw; other states are ignored.
            if (newState == FMediaPlayer.State.Playing || newState == FMediaPlayer.State.Stopped || newState == FMediaPlayer.State.Completed) {
                // The index grows for every data entry, model or not, so it matches the adapter
                // position passed to notifyItemChanged.
                int index = 0;
                for (Object obj : list) {
                    if (obj instanceof ChatViewHolder.Model) {
                        final IMMessage message = ((ChatViewHolder.Model) obj).getSource();
                        // Only audio messages whose file exists locally are compared with the
                        // player's data path.
                        if (message.getItem().getType().equals(IMMessageType.AUDIO)) {
                            final File file = ((IMMessageAudio) message.getItem()).getFile();
                            if (file != null && file.exists()) {
                                if (file.getAbsolutePath().equals(PLAYER.getDataPath())) {
                                    mAdapter.notifyItemChanged(index);
                                }
                            }
                        }
                    }
                    index++;
                }
            }
        }
    };

    /**
     * Adds incoming messages for this conversation only; messages of other conversations are
     * ignored.
     */
    private final IMIncomingCallback mIMIncomingCallback = new IMIncomingCallback() {
        @Override
        public void onReceiveMessage(IMMessage imMessage) {
            if (mBusiness.getConversation().equals(imMessage.getConversation())) {
                // In a group, messages this business has already sent are skipped, because
                // bsAdapterAdd has already placed them in the list.
                if (mBusiness.getConversation().getType() == IMConversationType.group && mBusiness.hasSendMessage(imMessage)) {
                    return;
                }

                mAdapter.getDataHolder().addData(imMessage);
                scrollToEnd();
            }
        }
    };

    /**
     * Refreshes every row when a sender's extended info changes, since that sender may appear in
     * many rows.
     */
    private final IMChattingConversationEventCallback mIMChattingConversationEventCallback = new IMChattingConversationEventCallback() {
        @Override
        public void onSenderExtChanged(IMConversation conversation, IMMessage senderMessage) {
            final IMUser senderInfo = senderMessage.getSender();
            // Assumes the sender is non-null, as getId is called on it directly.
            FLogger.get(ChatLogger.class).info(IMChattingConversationEventCallback.class.getSimpleName() + " onSenderExtChanged senderId:" + senderInfo.getId());
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives the business's results through the stream manager while the view is attached, and
     * applies them to the adapter and refresh view.
     */
    private final ChatBusiness.Callback mBusinessCallback = new ChatBusiness.Callback() {
        @Override
        public void bsAdapterAdd(IMMessage message) {
            mAdapter.getDataHolder().addData(message);
            // Sent messages use the double scroll so the new row is brought into view.
            scrollToEndMore();
        }

        @Override
        public void bsAdapterUpdate(IMMessage message) {
            // The single-message update refreshes the whole list rather than one row.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void bsAdapterUpdate(IMMessage oldMessage, IMMessage newMessage) {
            // Replaces the old message at its current adapter index with the new one.
            final int index = mAdapter.indexOf(oldMessage);
            mAdapter.getDataHolder().updateData(index, newMessage);
        }

        @Override
        public void bsAdapterRemove(IMMessage message) {
            final int index = mAdapter.indexOf(message);
            mAdapter.getDataHolder().removeData(index);
        }

        @Override
        public void bsSendMessageError(IMMessage message, int code, String err) {
            FToast.show("发送失败：" + code + " " + err);
        }

        @Override
        public void bsLoadMessageFinish(List<IMMessage> list) {
            // Refreshing is stopped whether or not anything was loaded.
            view_pull_refresh.stopRefreshing();
            if (list != null) {
                final int dataCount = mAdapter.getDataHolder().size();
                // Older messages are inserted before the existing ones at index 0.
                mAdapter.getDataHolder().addData(0, list);

                // With an empty list before the load, the view scrolls to the newest message;
                // otherwise it scrolls to the last of the loaded messages, so with 20 loaded it
                // goes to position 19, just above what was shown before.
                if (dataCount <= 0) {
                    scrollToEndMore();
                } else {
                    view_list_msg.scrollToPosition(list.size() - 1);
                }
            }
        }

        @Override
        public void bsLoadMessageError(String err) {
            // Errors only end the refresh; nothing is shown to the user.
            view_pull_refresh.stopRefreshing();
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> streamClass) {
            // Supplies the business's tag for this stream registration.
            return mBusiness.getTag();
        }
    };

    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list_msg;
    private ChatSendBarView view_chat_bar;
    private FObservableLayout fl_bottom_extend;
    private ChatRecordView view_record;

    /**
     * Any type other than single builds a GroupChatBusiness; sendTo is the peer id handed to the
     * business.
     */
    public ChatView(Context context, String sendTo, IMConversationType type) {
        super(context, null);

        if (type == IMConversationType.single) {
            mBusiness = new SingleChatBusiness(getStreamTagView(), sendTo);
        } else {
            mBusiness = new GroupChatBusiness(getStreamTagView(), sendTo);
        }

        // The layout must be set before the views are looked up, and the adapter and callbacks are
        // wired only after lookup.
        setContentView(R.layout.chat_view_chat);
        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list_msg = (FRecyclerView) findViewById(R.id.view_list_msg);
        view_chat_bar = (ChatSendBarView) findViewById(R.id.view_chat_bar);
        fl_bottom_extend = (FObservableLayout) findViewById(R.id.fl_bottom_extend);
        view_record = (ChatRecordView) findViewById(R.id.view_record);

        view_list_msg.setAdapter(mAdapter);
        ((DefaultItemAnimator) view_list_msg.getItemAnimator()).setSupportsChangeAnimations(false);

        initPullRefreshView();
        initAdapter();

        view_chat_bar.setCallback(mChatSendBarCallback);

        //录制
        view_record.setCallback(mRecordViewCallback);
        // The record gesture view watches the send bar's record button.
        view_record.setRecordView(view_chat_bar.tv_record);
        mRecorder.setOnRecorderCallback(mOnRecorderCallback);// 录制完成回调
        mRecorder.setOnStateChangeCallback(mRecordOnStateChangeCallback);// 状态改变回调，用于计时
    }

    /**
     * Only pulling from the header is enabled, and it loads older messages; a footer refresh is
     * stopped at once.
     */
    private void initPullRefreshView() {
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        view_pull_refresh.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                mBusiness.loadMessageBefore();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView) {
                pullToRefreshView.stopRefreshing();
            }
        });
    }

    /**
     * Registers each left and right holder type so that every one gets the shared callback, while
     * image and video holders also get their click callbacks.
     */
    private void initAdapter() {
        mAdapter.registerViewHolder(ChatTextLeftViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatTextLeftViewHolder>() {
            @Override
            public void onCreated(ChatTextLeftViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
            }
        });
        mAdapter.registerViewHolder(ChatTextRightViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatTextRightViewHolder>() {
            @Override
            public void onCreated(ChatTextRightViewHolder viewHolder) {
                viewHolder.mCallbackHolderBase.set(mViewHolderCallback);
            }
        });
        mAdapter.registerViewHolder(ChatImageLeftViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatImageLeftViewHolder>() {
            @Override
            public void onCreated(ChatImageLeftViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
                holder.mCallbackHolder.set(mChatImageViewHolderCallback);
            }
        });
        mAdapter.registerViewHolder(ChatImageRightViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatImageRightViewHolder>() {
            @Override
            public void onCreated(ChatImageRightViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
                holder.mCallbackHolder.set(mChatImageViewHolderCallback);
            }
        });
        mAdapter.registerViewHolder(ChatAudioLeftViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatAudioLeftViewHolder>() {
            @Override
            public void onCreated(ChatAudioLeftViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
            }
        });
        mAdapter.registerViewHolder(ChatAudioRightViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatAudioRightViewHolder>() {
            @Override
            public void onCreated(ChatAudioRightViewHolder viewHolder) {
                viewHolder.mCallbackHolderBase.set(mViewHolderCallback);
            }
        });

        mAdapter.registerViewHolder(ChatVideoLeftViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatVideoLeftViewHolder>() {
            @Override
            public void onCreated(ChatVideoLeftViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
                holder.mCallbackHolder.set(mChatVideoViewHolderCallback);
            }
        });

        mAdapter.registerViewHolder(ChatVideoRightViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ChatVideoRightViewHolder>() {
            @Override
            public void onCreated(ChatVideoRightViewHolder holder) {
                holder.mCallbackHolderBase.set(mViewHolderCallback);
                holder.mCallbackHolder.set(mChatVideoViewHolderCallback);
            }
        });
    }

    /**
     * Waits 200 ms before scrolling to the end.
     */
    private void scrollToEnd() {
        mScrollToEndRunnable.runDelay(200);
    }

    /**
     * Runs the double scroll with no initial delay.
     */
    private void scrollToEndMore() {
        mScrollToEndMoreRunnable.runDelay(0);
    }

    /**
     * The bottom area holds one view at a time, so showing the more panel replaces the emoji panel
     * and the reverse.
     */
    private void showBottomExtendMore() {
        fl_bottom_extend.setContentView(getMoreView());
    }

    private void showBottomExtendExpression() {
        fl_bottom_extend.setContentView(getExpressionView());
    }

    /**
     * Setting null empties the bottom area.
     */
    private void removeBottomExtend() {
        fl_bottom_extend.setContentView(null);
    }

    /**
     * Built on first use and kept, so its callback is set only once.
     */
    private View getMoreView() {
        if (view_more == null) {
            view_more = new ChatMoreView(getContext(), null);
            view_more.setCallback(new ChatMoreView.PrivateChatMoreViewCallback() {
                @Override
                public void onClickAlbum() {
                    // Multiple choice of up to 9 files in 3 columns, with no camera in the picker.
                    Album.album(getActivity())
                            .multipleChoice()
                            .camera(false)
                            .selectCount(9)
                            .columnCount(3)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(ArrayList<AlbumFile> result) {
                                    // Each picked file is sent as its own message, in the order
                                    // returned; entries that are neither image nor video are
                                    // skipped.
                                    if (!result.isEmpty()) {
                                        File file;
                                        File fileThumb;
                                        long duration;
                                        for (AlbumFile albumFile : result) {
                                            int mediaType = albumFile.getMediaType();
                                            if (mediaType == AlbumFile.TYPE_IMAGE) {
                                                file = new File(albumFile.getPath());
                                                mBusiness.sendMessageImage(file);
                                            } else if (mediaType == AlbumFile.TYPE_VIDEO) {
                                                file = new File(albumFile.getPath());
                                                fileThumb = new File(albumFile.getThumbPath());
                                                duration = albumFile.getDuration();
                                                // Videos also send their thumbnail file and the
                                                // duration reported by the album.
                                                mBusiness.sendMessageVideo(file, fileThumb, duration);
                                            }
                                        }
                                    }
                                }
                            })
                            .start();
                }

                @Override
                public void onClickCamera() {
                    Album.camera(getActivity())
                            .image()
                            .onResult(new Action<String>() {
                                @Override
                                public void onAction(String result) {
                                    // The returned path of the captured photo is sent as an image.
                                    final File file = new File(result);
                                    mBusiness.sendMessageImage(file);
                                }
                            })
                            .start();
                }
            });
        }
        return view_more;
    }

    /**
     * Built on first use and kept, like getMoreView.
     */
    private View getExpressionView() {
        if (view_expression == null) {
            view_expression = new ChatExpressionView(getContext(), null);
            view_expression.setCallback(new ChatExpressionView.ExpressionViewCallback() {
                @Override
                public void onClickExpression(ChatExpressionModel model) {
                    final String key = model.getKey();
                    if (key != null) {
                        // The length check runs only when the key is non-null, and an over-long
                        // result returns without inserting.
                        final int inputLength = view_chat_bar.et_content.getText().toString().length();
                        final int keyLength = key.length();
                        if (inputLength + keyLength > MAX_INPUT_LENGTH) {
                            return;
                        }
                    }

                    // The key text is inserted with a span that draws the emoji resource in its
                    // place.
                    view_chat_bar.getEditTextSpanHandler().insertSpan(key, new ChatExpressionSpan(getContext(), model.getResId()));
                }

                @Override
                public void onClickDelete() {
                    // Deletes through the span handler so an emoji key is removed as a whole.
                    view_chat_bar.getEditTextSpanHandler().removeSpan();
                }
            });
        }
        return view_expression;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press anywhere above the send bar's top edge on screen returns the bar to normal mode
        // and closes the bottom panel; presses on or below the bar leave them as they are.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean showNormal = false;

            int[] location = FViewUtil.getLocationOnScreen(view_chat_bar, null);
            if (ev.getRawY() < location[1]) {
                showNormal = true;
            }

            if (showNormal) {
                view_chat_bar.showNormalMode();
                removeBottomExtend();
            }
        }
        // The event is always passed on, so views under the press still get it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the displayed list before asking the business to clear its messages.
     */
    public void cleanMessage() {
        mAdapter.getDataHolder().setData(null);
        mBusiness.cleanMessage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here lets business results reach this view only while it is attached.
        FStreamManager.getInstance().register(mBusinessCallback);
        sViewCount++;

        // Every attach initialises the shared player and counts itself in sViewCount.
        PLAYER.init();
        PLAYER.addOnStateChangeCallback(mPlayerOnStateChangeCallback);

        // The recorder is set up on each attach because detach releases it; AMR_NB matches the
        // .amr files made in onDownRecordView.
        mRecorder.init(getContext());
        final FMediaRecorderParams params = new FMediaRecorderParams();
        params.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        params.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setRecorderParams(params);

        // Starts the first history load and marks this conversation as being chatted in before
        // listening for incoming messages.
        mBusiness.loadMessageBefore();
        IMManager.getInstance().addChattingConversation(mBusiness.getConversation());
        IMManager.getInstance().addIMIncomingCallback(mIMIncomingCallback);
        IMManager.getInstance().addIMChattingConversationEventCallback(mIMChattingConversationEventCallback);

        ChatStreamChatListener.DEFAULT.chatOnChatStart(mBusiness.getConversation().getPeer());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FStreamManager.getInstance().unregister(mBusinessCallback);

        // Pending scrolls are dropped so none runs after detach.
        mScrollToEndRunnable.removeDelay();
        mScrollToEndMoreRunnable.removeDelay();

        sViewCount--;
        // Only the last attached view releases the shared player; with two views attached,
        // detaching one leaves it in use.
        if (sViewCount == 0) {
            PLAYER.release();
        }
        PLAYER.removeOnStateChangeCallback(mPlayerOnStateChangeCallback);

        // The countdown is stopped before the recorder is released so it cannot cancel a gesture
        // afterwards.
        mRecordCountDownTimer.stop();
        mRecorder.release();

        // Undoes each IM registration made in onAttachedToWindow.
        IMManager.getInstance().removeChattingConversation(mBusiness.getConversation());
        IMManager.getInstance().removeIMIncomingCallback(mIMIncomingCallback);
        IMManager.getInstance().removeIMChattingConversationEventCallback(mIMChattingConversationEventCallback);

        ChatStreamChatListener.DEFAULT.chatOnChatStop(mBusiness.getConversation().getPeer());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // The business is destroyed with the activity, not on detach, so it outlives a detach and
        // reattach within the same activity.
        mBusiness.onDestroy();
    }
}
