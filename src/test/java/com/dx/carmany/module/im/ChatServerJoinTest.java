/*
 * Runs two end-to-end chat scenarios through the ChatWorld rule, which registers and logs in users
 * through the app and drives a second client as a peer. In the first, A texts B while B is
 * offline, A logs out, and then B logs in and expects the text in B's conversation with A. In the
 * second, a friendship and a group are built through AppInterface, and the group handler is
 * started so the app joins the group's room. A group text is then checked in both directions: the
 * raw body the peer receives, and the peer's reply in the app's conversation.
 */
package com.dx.carmany.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.model.GroupCreateModel;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.IMMessageState;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.imsdk.callback.IMSendCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat joins against the chat server (ejabberd, .ci/run): users registered through the app have chat
 * accounts and log in, texts go out through the app's sender and come in to the IM conversations, the user's groups
 * are joined as MainActivity's resume starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerJoinTest
{
    @Rule
    public final ChatWorld mWorld = new ChatWorld();

    @Test
    public void textSentToAnOfflineUserReachesTheirConversationAtLogin()
    {
        final String mobileA = ChatWorld.newMobile();
        final String mobileB = ChatWorld.newMobile();
        mWorld.registerThroughApp(mobileA, "车友A");
        mWorld.registerThroughApp(mobileB, "车友B");

        mWorld.loginThroughApp(mobileA);
        // Single conversations are keyed by the peer's mobile number, which also serves as the
        // chat id.
        final IMMessage sent = send(IMManager.getInstance().getConversation(mobileB, IMConversationType.single), "你好，在吗");
        App.getInstance().logout();
        // A's session must be closed so that B's login is the only one when the offline text is
        // fetched.
        assertFalse(SmackManager.getInstance().isLogin());

        // B was never online: the server kept the text, B's login fetches it into B's conversation with A.
        final List<IMMessage> received = new ArrayList<>();
        final IMIncomingCallback incoming = received::add;
        IMManager.getInstance().addIMIncomingCallback(incoming);
        mWorld.loginThroughApp(mobileB);
        ChatWorld.waitFor("offline text", () -> !received.isEmpty());
        // The listener is removed so it stops collecting once this check is done.
        IMManager.getInstance().removeIMIncomingCallback(incoming);
        final IMConversation conversation = IMManager.getInstance().getConversation(mobileA, IMConversationType.single);
        assertEquals("你好，在吗", lastText(conversation));
        // The id the sender gave the message survives the trip through the server unchanged.
        assertEquals(sent.getId(), conversation.getLastMessage().getId());
        // There is one unread message, since B's conversation with A was never opened.
        assertEquals(1, conversation.getUnreadCount());
        assertFalse(conversation.getLastMessage().isSelf());
    }

    @Test
    public void groupMessageReachesTheMembersWhoJoined() throws Exception
    {
        final ChatWorld.Peer friend = mWorld.newPeer("车友B");
        friend.connect();
        final String mobile = ChatWorld.newMobile();
        mWorld.registerThroughApp(mobile, "群主");
        mWorld.loginThroughApp(mobile);

        final ChatWorld.Result<String> apply = new ChatWorld.Result<String>()
        {
        };
        // The friend request, the acceptance, group creation and the member add each await their
        // result before the next step, because each step needs the one before it.
        AppInterface.requestFriendAdd(friend.id, apply);
        apply.await();
        friend.acceptFriendRequests();
        final ChatWorld.Result<GroupCreateModel> create = new ChatWorld.Result<GroupCreateModel>()
        {
        };
        AppInterface.requestGroupChatCreate("周末自驾", "1", null, create);
        final String groupId = create.await().getId();
        final ChatWorld.Result<String> add = new ChatWorld.Result<String>()
        {
        };
        AppInterface.requestGroupAddMember(groupId, friend.id, add);
        add.await();

        // as MainActivity's resume does: the group handler fetches the user's groups and joins their rooms
        AppGroupManager.getInstance().getGroupHandler().start();
        // The peer joins only after the app has joined the room, so both are present when the text
        // goes out.
        ChatWorld.waitFor("group joined", () -> SmackManager.getInstance().getGroupManager().getGroupChat(groupId).isJoined());
        friend.joinGroup(groupId);

        send(IMManager.getInstance().getConversation(groupId, IMConversationType.group), "周六早上八点出发");
        // The peer reads the raw message body as a MessageGroupModel, so the asserts check the
        // wire format itself.
        final MessageGroupModel received = friend.receive(MessageGroupModel.class);
        assertEquals(groupId, received.getGroup_id());
        assertEquals(mobile, received.getUser_id());
        // A text is sent as type 1, with its text wrapped in a JSON object as the content.
        assertEquals("1", received.getMsg_type());
        assertEquals("{\"text\":\"周六早上八点出发\"}", received.getMsg_content());

        friend.sendGroupText(groupId, "周末自驾", "收到");
        final IMConversation conversation = IMManager.getInstance().getConversation(groupId, IMConversationType.group);
        ChatWorld.waitFor("group answer", () -> "收到".equals(lastText(conversation)));
        // The reply is attributed to the peer's mobile number.
        assertEquals(friend.mobile, conversation.getLastMessage().getSender().getId());
    }

    /**
     * Sends a text through the conversation, that is the app's sender, and waits until it went out.
     */
    private static IMMessage send(IMConversation conversation, String text)
    {
        final IMMessageText item = new IMMessageText();
        item.setText(text);
        // The send callbacks are left empty, because the helper polls the message state until it
        // reaches send_success.
        final IMMessage message = conversation.send(item, new IMSendCallback()
        {
            @Override
            public void onProgress(IMMessage message, IMMessageItem item, int progress)
            {
            }

            @Override
            public void onSuccess(IMMessage message)
            {
            }

            @Override
            public void onError(IMMessage message, int code, String desc)
            {
            }
        });
        ChatWorld.waitFor("sent", () -> message.getState() == IMMessageState.send_success);
        return message;
    }

    private static String lastText(IMConversation conversation)
    {
        final IMMessage message = conversation.getLastMessage();
        // Returns null while the conversation has no message yet, which lets waitFor poll before
        // the reply arrives. The cast assumes the last item is a text.
        return message == null ? null : ((IMMessageText) message.getItem()).getText();
    }
}
