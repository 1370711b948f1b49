/*
 * Connects the Smack XMPP client to the IM SDK so incoming chat and group-chat packets become SDK
 * messages. init installs the app's sender, message handler and conversation handler, registers
 * the four message item classes and hooks login, error and connection callbacks. When the
 * connection reaches Connected, the incoming-message callback is attached. Each incoming packet is
 * passed to an FTask through submitSequence instead of being processed inside the callback. There
 * the JSON body is parsed, turned into a ReceiveMessage and handed to
 * IMManager.handleReceiveMessage. The SDK then calls back into the handlers, which store the
 * result in IMDatabase.
 */
package com.dx.carmany.module.im;

import android.content.Context;

import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.module.db.entity.DBMessage;
import com.dx.carmany.module.im.impl.AppIMConversationHandler;
import com.dx.carmany.module.im.impl.AppIMMessageHandler;
import com.dx.carmany.module.im.impl.AppIMMessageSender;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.dx.carmany.module.im.message.IMMessageImage;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.message.IMMessageVideo;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module.im.model.MessageModel;
import com.dx.carmany.module.im.model.MessageSingleModel;
import com.dx.carmany.module.log.IMLogger;
import com.dx.carmany.module.smack.core.SmackManager;
import com.google.gson.JsonSyntaxException;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageState;
import com.sd.lib.imsdk.callback.IMHandleReceiveMessageCallback;
import com.sd.lib.imsdk.callback.IMLoginStateCallback;
import com.sd.lib.imsdk.callback.IMOtherExceptionCallback;
import com.sd.lib.imsdk.exception.IMSDKException;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.imsdk.model.ReceiveMessage;
import com.sd.lib.log.FLogger;
import com.sd.lib.task.FTask;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.json.FJson;

import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;

public class ModuleIm
{
    /**
     * Reacts only to the Connected state and ignores every other state. It attaches the
     * incoming-message listener on each transition to Connected. It can name
     * INCOMING_CHAT_MESSAGE_CALLBACK, which is declared below it, because that field is read only
     * when the callback runs, after class initialization has set it.
     */
    private static final SmackManager.ConnectionStateCallback CONNECTION_STATE_CALLBACK = new SmackManager.ConnectionStateCallback()
    {
        @Override
        public void onConnectionStateChanged(SmackManager.ConnectionState connectionState)
        {
            if (connectionState == SmackManager.ConnectionState.Connected)
            {
                SmackManager.getInstance().addIncomingChatMessageCallback(INCOMING_CHAT_MESSAGE_CALLBACK);
            }
        }
    };


    /**
     * Does not parse the packet on the thread that delivers it. It captures from and message in
     * final variables and passes them to processIncomingMessage inside an FTask submitted with
     * submitSequence.
     */
    private static final SmackManager.IncomingChatMessageCallback INCOMING_CHAT_MESSAGE_CALLBACK = new SmackManager.IncomingChatMessageCallback()
    {
        @Override
        public void newIncomingMessage(final Jid from, final Message message)
        {
            new FTask()
            {
                @Override
                protected void onRun() throws Exception
                {
                    processIncomingMessage(from, message);
                }
            }.submitSequence();
        }
    };
    /**
     * After a login, loadAllConversation runs inside a submitted FTask rather than in the
     * callback. Logout is only logged.
     */
    private static final IMLoginStateCallback IM_LOGIN_STATE_CALLBACK = new IMLoginStateCallback()
    {
        @Override
        public void onLogin(String userId)
        {
            FLogger.get(IMLogger.class).info("onLogin:" + userId);
            new FTask()
            {
                @Override
                protected void onRun() throws Exception
                {
                    IMManager.getInstance().loadAllConversation();
                    FLogger.get(IMLogger.class).info("loadAllConversation");
                }
            }.submitSequence();
        }

        @Override
        public void onLogout(String userId)
        {
            FLogger.get(IMLogger.class).info("onLogout:" + userId);
        }
    };
    /**
     * Exceptions that the SDK reports outside a specific call are logged at severe level and
     * nothing more.
     */
    private static final IMOtherExceptionCallback IM_OTHER_EXCEPTION_CALLBACK = new IMOtherExceptionCallback()
    {
        @Override
        public void handleOtherException(Exception e)
        {
            FLogger.get(IMLogger.class).severe("handleOtherException", e);
        }
    };

    private ModuleIm()
    {
    }

    /**
     * Must run before the Smack connection comes up. The connection callback is registered last,
     * so the handlers and message item classes are in place before any incoming message can be
     * routed.
     */
    public static void init(Context context)
    {
        // Clears leftover compressed-video files from any earlier run before IM setup continues.
        FFileUtil.delete(IMMessageVideo.getCompressVideoDirectory());
        IMManager.getInstance().getHandlerHolder().setMessageSender(new AppIMMessageSender());
        IMManager.getInstance().getHandlerHolder().setMessageHandler(new AppIMMessageHandler());
        IMManager.getInstance().getHandlerHolder().setConversationHandler(new AppIMConversationHandler());
        IMManager.getInstance().addIMLoginStateCallback(IM_LOGIN_STATE_CALLBACK);
        IMManager.getInstance().addIMOtherExceptionCallback(IM_OTHER_EXCEPTION_CALLBACK);
        IMManager.getInstance().registerMessageItem(IMMessageText.class);
        IMManager.getInstance().registerMessageItem(IMMessageImage.class);
        IMManager.getInstance().registerMessageItem(IMMessageAudio.class);
        IMManager.getInstance().registerMessageItem(IMMessageVideo.class);

        SmackManager.getInstance().addConnectionStateCallback(CONNECTION_STATE_CALLBACK);
    }

    /**
     * Incoming packets that arrive while no user is logged in are dropped. The message type picks
     * both the conversation type and the JSON model: chat maps to single with MessageSingleModel,
     * and groupchat maps to group with MessageGroupModel. Any other type, malformed JSON, or a
     * body that parses to null is logged and dropped, so the SDK never sees it.
     */
    private static void processIncomingMessage(Jid from, Message message)
    {
        final IMUser loginUser = IMManager.getInstance().getLoginUser();
        if (loginUser == null)
            return;

        MessageModel messageModel = null;
        IMConversationType conversationType = null;
        try
        {
            switch (message.getType())
            {
                case chat:
                {
                    conversationType = IMConversationType.single;
                    messageModel = FJson.jsonToObject(message.getBody(), MessageSingleModel.class);
                    break;
                }
                case groupchat:
                {
                    conversationType = IMConversationType.group;
                    messageModel = FJson.jsonToObject(message.getBody(), MessageGroupModel.class);
                    break;
                }
                default:
                {
                    FLogger.get(IMLogger.class).severe("newIncomingMessage unknown type:" + message.getType());
                    return;
                }
            }
        } catch (JsonSyntaxException e)
        {
            FLogger.get(IMLogger.class).severe("newIncomingMessage json to object error", e);
            e.printStackTrace();
            return;
        }

        if (messageModel == null)
        {
            FLogger.get(IMLogger.class).severe("newIncomingMessage parse body error messageModel is null");
            return;
        }

        // peer is final, so every branch must assign it, including the else branch. That branch
        // cannot be reached, because the switch's default case already returned. In a single chat
        // the peer is the model's user id; in a group chat it is the group id.
        final String peer;
        final IMConversationExt conversationExt = new IMConversationExt();
        if (conversationType == IMConversationType.single)
        {
            MessageSingleModel model = (MessageSingleModel) messageModel;
            peer = model.getUser_id();
            conversationExt.setName(model.getUser_name());
            conversationExt.setAvatar(model.getUser_avatar());
        } else if (conversationType == IMConversationType.group)
        {
            MessageGroupModel model = (MessageGroupModel) messageModel;
            peer = model.getGroup_id();
            conversationExt.setName(model.getGroup_name());
            conversationExt.setAvatar(model.getGroup_avatar());
        } else
        {
            peer = null;
        }

        final String messageId = messageModel.getMsg_id();
        final long timestamp = messageModel.getCreate_time();
        final String itemType = messageModel.getMsg_type();
        final String itemContent = messageModel.getMsg_content();

        // The sender is built from fields on the shared MessageModel, so a group message keeps its
        // real author while peer is the group.
        final IMUser sender = new IMUser(messageModel.getUser_id());
        sender.setExtName(messageModel.getUser_name());
        sender.setExtAvatar(messageModel.getUser_avatar());

        FLogger.get(IMLogger.class).info("newIncomingMessage " +
                " messageId:" + messageId +
                " timestamp:" + timestamp +
                " peer:" + peer +
                " conversationType:" + conversationType +
                " itemType:" + itemType +
                " itemContent:" + itemContent +
                " senderId:" + sender.getId() +
                " senderName:" + sender.getExtName() +
                " loginUser:" + loginUser.getId());

        final ReceiveMessage request = new ReceiveMessage.Builder()
                .setId(messageId)
                .setTimestamp(timestamp)
                .setPeer(peer)
                .setConversationType(conversationType)
                .setItemType(itemType)
                .setItemContent(itemContent)
                .setSender(sender)
                .setConversationExt(conversationExt)
                .build();

        // Runs when the SDK creates the IMMessage for this packet. If a received message already
        // has a row in the database, the stored is_read value (1 means read) replaces the SDK's
        // flag, so a re-delivered message stays read.
        final IMHandleReceiveMessageCallback callback = new IMHandleReceiveMessageCallback()
        {
            @Override
            public void onCreate(IMMessage message, IMMessage.Accessor accessor)
            {
                if (message.getState() == IMMessageState.receive)
                {
                    final DBMessage dbMessage = IMDatabase.getInstance().daoDBMessage().queryMessage(message.getId());
                    if (dbMessage != null)
                    {
                        // 数据库中已经存在消息了，更新阅读状态
                        final boolean isRead = dbMessage.is_read == 1;
                        accessor.setRead(isRead);
                        FLogger.get(IMLogger.class).info("message already saved update read state from local messageId:" + messageId + " isRead:" + message.isRead());
                    }
                }

                // 语音消息设置为未读
                if (message.getItem() instanceof IMMessageAudio)
                {
                    final IMMessageAudio item = (IMMessageAudio) message.getItem();
                    item.setIs_unread(1);
                }
            }
        };

        // Failures inside the SDK are logged with the message id and are not thrown again, so one
        // bad message does not stop the FTask.
        try
        {
            IMManager.getInstance().handleReceiveMessage(request, callback);
        } catch (IMSDKException e)
        {
            e.printStackTrace();
            FLogger.get(IMLogger.class).severe("handleReceiveMessage error id:" + messageId, e);
        }
    }
}
