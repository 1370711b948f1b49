/*
 * Links a live room to an IM group chat: it joins and leaves the group through AppGroupManager,
 * sends text messages, and relays join results, send results and incoming messages to FStream
 * callbacks. The group id must be set before joinGroup, quitGroup or sendIMText are used, and it
 * can be set only once. The listeners registered with AppGroupManager and IMManager in the
 * constructor are removed only in onDestroy, so the object keeps receiving events until it is
 * destroyed.
 */
package com.dx.carmany.live.business;

import android.text.TextUtils;

import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.module.im.message.IMMessageText;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.stream.FStream;
import com.sd.libcore.business.FBusiness;

public class RoomIMBusiness extends FBusiness {

    private String mGroupId;

    public RoomIMBusiness(String tag) {
        super(tag);
        // Registering here means events can arrive before a group id is set; the handlers compare
        // against mGroupId, so they are ignored until then.
        AppGroupManager.getInstance().addJoinGroupCallback(mJoinGroupCallback);
        IMManager.getInstance().addIMIncomingCallback(mIMIncomingCallback);
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        // Once a non-empty id is stored, later calls are ignored; a null or empty value leaves the
        // id unset, so a later call can still set it.
        if (!TextUtils.isEmpty(mGroupId)) return;

        mGroupId = groupId;
    }

    /** 进房 */
    public void joinGroup() {
        // If the conversation already exists it is set to not save locally, not keep messages and
        // not show message tips; if it is null the join still goes ahead without that setup.
        IMConversation conversation = IMManager.getInstance().getConversation(mGroupId, IMConversationType.group);
        if (conversation != null) {
            conversation.getConfig().saveLocal = false;
            conversation.getConfig().saveMessage = false;
            conversation.getConfig().receiveMessageTips = false;
        }

        AppGroupManager.getInstance().joinGroup(mGroupId, 3);
    }

    /** 退房 */
    public void quitGroup() {
        AppGroupManager.getInstance().quitGroup(mGroupId, 10);
    }

    /**
     * 发送文本消息到群聊
     *
     * @param text 文本消息内容
     */
    public void sendIMText(String text) {
        // The text is dropped silently, with no callback, when the group is not joined or no
        // conversation exists.
        if (!AppGroupManager.getInstance().hasJoinGroup(mGroupId)) return;

        final IMConversation conversation = IMManager.getInstance().getConversation(mGroupId, IMConversationType.group);
        if (conversation == null) return;

        IMMessageText imText = new IMMessageText();
        imText.setText(text);

        final IMMessage message = conversation.send(imText, mIMSendCallback);
        // Listeners get the message as returned by send; mIMSendCallback later reports
        // bsUpdateMessage on success or bsSendMessageError on failure for the same message.
        getStream(IMMessageCallback.class).bsSendMessage(message);
    }

    public interface IMMessageCallback extends FStream {
        void bsSendMessage(IMMessage message);

        void bsUpdateMessage(IMMessage message);

        void bsSendMessageError(IMMessage message, int errorCode, String errorMsg);

        void bsReceiveMessage(IMMessage message);
    }

    /** 加入群事件回调 */
    private final AppGroupManager.JoinGroupCallback mJoinGroupCallback = new AppGroupManager.JoinGroupCallback() {
        @Override
        public void onJoinGroupSuccess(String groupId) {
            // Events for other groups are ignored; while mGroupId is null, equals returns false,
            // so nothing is forwarded.
            if (groupId.equals(mGroupId)) {
                getStream(JoinGroupCallback.class).bsJoinGroupSuccess();
            }
        }

        @Override
        public void onJoinGroupError(String groupId, String errMsg) {
            if (groupId.equals(mGroupId)) {
                getStream(JoinGroupCallback.class).bsJoinGroupError(errMsg);
            }
        }
    };

    public interface JoinGroupCallback extends FStream {
        void bsJoinGroupSuccess();

        void bsJoinGroupError(String msg);
    }

    /** 消息回调 */
    private final IMIncomingCallback mIMIncomingCallback = new IMIncomingCallback() {
        @Override
        public void onReceiveMessage(IMMessage message) {
            // Only group messages from this group that were not sent by this user are forwarded;
            // messages sent through sendIMText already reach listeners via bsSendMessage.
            if (message.getConversationType() == IMConversationType.group
                    && message.getPeer().equals(mGroupId)
                    && !message.isSelf()) {
                getStream(IMMessageCallback.class).bsReceiveMessage(message);
            }
        }
    };

    /** 消息发送回调 */
    private final IMSendCallback mIMSendCallback = new IMSendCallback() {
        // Progress is not forwarded; text messages only need the success and error results.
        @Override
        public void onProgress(IMMessage message, IMMessageItem messageItem, int progress) {
        }

        @Override
        public void onSuccess(IMMessage message) {
            getStream(IMMessageCallback.class).bsUpdateMessage(message);
        }

        @Override
        public void onError(IMMessage message, int errorCode, String errorMsg) {
            getStream(IMMessageCallback.class).bsSendMessageError(message, errorCode, errorMsg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners must be removed here, or the managers would keep calling into this
        // destroyed business.
        AppGroupManager.getInstance().removeJoinGroupCallback(mJoinGroupCallback);
        IMManager.getInstance().removeIMIncomingCallback(mIMIncomingCallback);
    }
}
