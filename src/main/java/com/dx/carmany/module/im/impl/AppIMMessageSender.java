/*
 * Sends an IM SDK message over the XMPP connection held by SmackManager. sendMessage first checks
 * that the conversation has its ext data, then fills a single or group model from the message and
 * puts its JSON in the body of a Smack Message. Next it checks login and connection state and
 * picks a SmackChat, either a one-to-one Chat or a joined MultiUserChat. Each failed check reports
 * through the callback and returns early; otherwise the actual send runs in an FTask whose run,
 * error and cancel paths report the outcome.
 */
package com.dx.carmany.module.im.impl;

import com.dx.carmany.module.im.constant.AppIMCode;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module.im.model.MessageModel;
import com.dx.carmany.module.im.model.MessageSingleModel;
import com.dx.carmany.module.log.IMLogger;
import com.dx.carmany.module.smack.core.SmackGroupManager;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.handler.IMMessageSender;
import com.sd.lib.log.FLogger;
import com.sd.lib.task.FTask;
import com.sd.lib.utils.json.FJson;

import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 消息发送实现类
 */
public class AppIMMessageSender implements IMMessageSender {
    @Override
    public void sendMessage(final IMMessage message, final IMCallback callback) {
        final String peer = message.getPeer();
        final IMConversationType conversationType = message.getConversationType();

        // A missing conversation ext stops the send before any model is built or any network state
        // is read, reported as ERROR_OTHER.
        if (message.getConversation().getExt() == null) {
            FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + "sendMessage error conversation ext is null id:" + message.getId() + " peer:" + peer + " conversationType:" + conversationType);

            callback.onError(AppIMCode.ERROR_OTHER, "conversation ext is null");
            return;
        }

        // The UUID is only written into log lines, so the steps of one send can be matched up; it
        // is not put into the Smack message.
        final String uuid = UUID.randomUUID().toString();
        final Message smackMessage = new Message();
        final MessageModel messageModel;

        // The conversation type picks both the Smack message type and the model class that copies
        // the message's fields through fill.
        if (conversationType == IMConversationType.single) {
            smackMessage.setType(Message.Type.chat);
            messageModel = new MessageSingleModel();
            messageModel.fill(message);
        } else if (conversationType == IMConversationType.group) {
            smackMessage.setType(Message.Type.groupchat);
            messageModel = new MessageGroupModel();
            messageModel.fill(message);
        } else {
            messageModel = null;
        }

        final String messageJson = FJson.objectToJson(messageModel);
        smackMessage.setBody(messageJson);

        // The state is read once and reused for both the log line and the connected check below,
        // so both see the same value.
        final SmackManager.ConnectionState connectionState = SmackManager.getInstance().getConnectionState();

        FLogger.get(IMLogger.class).info(IMMessageSender.class.getSimpleName() + " sendMessage id:" + message.getId() + " peer:" + peer + " conversationType:" + conversationType + " json:" + messageJson + " connectionState:" + connectionState + " uuid:" + uuid);

        // Login is checked before connection, so a logged-out user gets ERROR_NOT_LOGIN and no
        // reconnect is started.
        if (!IMManager.getInstance().isLogin()) {
            FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " imsdk not login uuid:" + uuid);

            callback.onError(AppIMCode.ERROR_NOT_LOGIN, "未登陆");
            return;
        }

        // A reconnect is requested but this message is not queued; the caller gets
        // ERROR_NOT_CONNECTED at once and has to send again later.
        if (connectionState != SmackManager.ConnectionState.Connected) {
            SmackManager.getInstance().connect();

            callback.onError(AppIMCode.ERROR_NOT_CONNECTED, "未连接");
            return;
        }

        final SmackChat finalSmackChat;
        if (conversationType == IMConversationType.single) {
            // A null Chat for the peer is reported with the same not-connected code as a dropped
            // connection.
            final Chat chat = SmackManager.getInstance().getSingleChat(peer);
            if (chat == null) {
                FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " chat is null uuid:" + uuid);

                callback.onError(AppIMCode.ERROR_NOT_CONNECTED, "未连接");
                return;
            }

            finalSmackChat = new SingleSmackChat(chat);
        } else {
            // A group send needs, in order, a group manager, a MultiUserChat for the peer and an
            // already joined room; each gap fails with ERROR_GROUP_CHAT and its own description.
            final SmackGroupManager groupManager = SmackManager.getInstance().getGroupManager();
            if (groupManager == null) {
                FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " SmackGroupManager is null uuid:" + uuid);

                callback.onError(AppIMCode.ERROR_GROUP_CHAT, "获取群组SDK失败");
                return;
            }

            final MultiUserChat chat = groupManager.getGroupChat(peer);
            if (chat == null) {
                FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " MultiUserChat is null uuid:" + uuid);

                callback.onError(AppIMCode.ERROR_GROUP_CHAT, "获取群组SDK失败");
                return;
            }

            if (!chat.isJoined()) {
                FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " chat has not joined uuid:" + uuid);

                callback.onError(AppIMCode.ERROR_GROUP_CHAT, "还未加入群组");
                return;
            }

            finalSmackChat = new GroupSmackChat(chat);
        }

        new FTask() {
            @Override
            protected void onRun() throws Exception {
                finalSmackChat.send(smackMessage);

                FLogger.get(IMLogger.class).info(IMMessageSender.class.getSimpleName() + " sendMessage success uuid:" + uuid);
                callback.onSuccess();
            }

            @Override
            protected void onError(Exception e) {
                FLogger.get(IMLogger.class).severe(IMMessageSender.class.getSimpleName() + " sendMessage error exception:" + e + " uuid:" + uuid);

                // The two exceptions declared by SmackChat.send get their own codes,
                // NotConnectedException and InterruptedException; anything else becomes
                // ERROR_OTHER, and the description is left empty.
                int code;
                if (e instanceof SmackException.NotConnectedException) {
                    code = AppIMCode.ERROR_NOT_CONNECTED;
                } else if (e instanceof InterruptedException) {
                    code = AppIMCode.ERROR_CANCELLED;
                } else {
                    code = AppIMCode.ERROR_OTHER;
                }

                callback.onError(code, "");
            }

            @Override
            protected void onCancel() {
                super.onCancel();

                FLogger.get(IMLogger.class).info(IMMessageSender.class.getSimpleName() + " sendMessage cancel uuid:" + uuid);
                callback.onError(AppIMCode.ERROR_CANCELLED, "");
            }
        }.submit();
    }

    /**
     * Lets the task call one send method whether the target is a one-to-one Chat or a group room.
     */
    public interface SmackChat {
        void send(Message message) throws SmackException.NotConnectedException, InterruptedException;
    }

    private static final class GroupSmackChat implements SmackChat {
        private final MultiUserChat mChat;

        public GroupSmackChat(MultiUserChat mChat) {
            this.mChat = mChat;
        }

        @Override
        public void send(Message message) throws SmackException.NotConnectedException, InterruptedException {
            mChat.sendMessage(message);
        }
    }

    private static final class SingleSmackChat implements SmackChat {
        private final Chat mChat;

        public SingleSmackChat(Chat mChat) {
            this.mChat = mChat;
        }

        @Override
        public void send(Message message) throws SmackException.NotConnectedException, InterruptedException {
            mChat.send(message);
        }
    }
}
