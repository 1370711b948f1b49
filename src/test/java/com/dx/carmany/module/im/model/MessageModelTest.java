/*
 * Round-trips a group text through MessageGroupModel: a message is built directly with an
 * accessor, filled into the model, written to JSON with FJson and read back. The asserts check
 * that the sender's id, name and avatar, the group's id and name, and the message id, time and
 * type all survive. They also check that the registered serializer rebuilds the text from its type
 * and content.
 */
package com.dx.carmany.module.im.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dx.carmany.module.im.message.IMMessageText;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.utils.json.FJson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageModelTest
{
    /**
     * IMManager is a single process-wide instance, so the login user a test sets is cleared after
     * it.
     */
    @After
    public void logout()
    {
        IMManager.getInstance().setLoginUser(null);
    }

    /**
     * A group message goes out as AppIMMessageSender writes the body and comes back as ModuleIm reads it: the sender,
     * the group named by its conversation, and the item rebuilt from its type and content.
     */
    @Test
    public void groupMessageBodyRoundTrip() throws Exception
    {
        final IMManager manager = IMManager.getInstance();
        // Registering the text item is what lets the serializer map type 1 back to IMMessageText
        // at the end.
        manager.registerMessageItem(IMMessageText.class);
        final IMUser me = new IMUser("13800000001");
        me.setExtName("老王");
        me.setExtAvatar("http://127.0.0.1/files/a.png");
        manager.setLoginUser(me);
        // The group name in the body comes from the conversation's ext, not from the message
        // itself.
        manager.getConversation("1005", IMConversationType.group).getExt().setName("自驾群");

        final IMMessageText text = new IMMessageText();
        text.setText("周六出发");
        // The accessor builds a complete message without sending anything, so no login session or
        // server is needed.
        final IMMessage.Accessor accessor = IMMessage.newAccessor();
        accessor.setId("m-1");
        accessor.setPeer("1005");
        accessor.setConversationType(IMConversationType.group);
        accessor.setItem(text);
        accessor.setSender(me);
        accessor.setTimestamp(1700000000000L);

        final MessageModel sent = new MessageGroupModel();
        sent.fill(accessor.getMessage());
        // The JSON round trip mirrors the wire, so only fields that survive serialization can pass
        // the asserts.
        final MessageGroupModel received = FJson.jsonToObject(FJson.objectToJson(sent), MessageGroupModel.class);

        assertEquals("m-1", received.getMsg_id());
        assertEquals(1700000000000L, received.getCreate_time());
        assertEquals("13800000001", received.getUser_id());
        assertEquals("老王", received.getUser_name());
        assertEquals("http://127.0.0.1/files/a.png", received.getUser_avatar());
        assertEquals("1005", received.getGroup_id());
        assertEquals("自驾群", received.getGroup_name());
        assertEquals("1", received.getMsg_type());
        final IMMessageText item = (IMMessageText) manager.getHandlerHolder().getMessageItemSerializer()
                .deserialize(received.getMsg_type(), received.getMsg_content());
        assertEquals("周六出发", item.getText());
    }
}
