/*
 * Drives the app's chat screens under Robolectric against a local server and chat server, with
 * each friend as a separate Smack connection made through ChatWorld. Every test starts with a
 * freshly registered app user who is logged in to the chat server (setUp). A screen is opened by
 * letting the app fire its own start intent and then building the activity from that intent
 * (started); the test then clicks through views (click). Results are checked in what friends
 * receive in their inboxes, or in what the app's lists show. The main looper only moves when the
 * test moves it: idle for short layout passes, ChatWorld.waitFor for anything asynchronous. The
 * private helpers walk the view tree to find visible text, list rows and dialog buttons.
 */
package com.dx.carmany.module.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.activity.GroupChatDetailActivity;
import com.dx.carmany.activity.GroupChatListActivity;
import com.dx.carmany.activity.GroupCreateActivity;
import com.dx.carmany.activity.GroupCreateSetActivity;
import com.dx.carmany.activity.GroupNameModifyActivity;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dao.ContactsListModelDao;
import com.dx.carmany.module.db.constant.DBMessageState;
import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.dx.carmany.module.chat.activity.ChatActivity;
import com.dx.carmany.module.chat.activity.GroupChatActivity;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.chat.adapter.ChatAdapter;
import com.dx.carmany.module.chat.appview.ChatSendBarView;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.text.ChatTextLeftViewHolder;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module.im.model.MessageSingleModel;
import com.dx.carmany.module.smack.core.SmackManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.title.FTitle;
import com.yanzhenjie.album.app.AlbumActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screens as a user goes through them, with friends on other devices (their own Smack logins), against
 * the server replacement and the chat server (ejabberd, .ci/run).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest
{
    /**
     * The rule's constructor starts the server and points the app at it before setUp runs; after
     * each test it logs the app out, disconnects every peer and stops the server.
     */
    @Rule
    public final ChatWorld mWorld = new ChatWorld();
    /**
     * The app user's mobile, which is also the chat account that friends send to and the user_id
     * on everything they receive from the app.
     */
    private String mMobile;

    @Before
    public void setUp()
    {
        // loginThroughApp returns only after the chat server login, so every test can send and
        // receive from its first line.
        mMobile = ChatWorld.newMobile();
        mWorld.registerThroughApp(mMobile, "小李");
        mWorld.loginThroughApp(mMobile);
    }

    @Test
    public void friendGetsTextEmojiAndImageAndTheAnswerShowsInTheChat() throws Exception
    {
        final ChatWorld.Peer friend = mWorld.newPeer("老王");
        friend.connect();
        // This screen only serves as the context the chat is started from.
        final Activity messages = Robolectric.buildActivity(MainTabMessageActivity.class).setup().get();

        // as a contacts row does
        SingleChatActivity.start(messages, friend.mobile, friend.userName, null);
        // SingleChatActivity.start fires an intent; started checks that intent names
        // SingleChatActivity and builds the screen from it.
        final ChatActivity chat = started(SingleChatActivity.class).get();
        final ChatSendBarView bar = chat.findViewById(R.id.view_chat_bar);

        bar.et_content.setText("晚上一起吃饭？");
        click(bar.findViewById(R.id.tv_send));
        // The input is cleared only once the text has gone through the send path, so the empty
        // string shows the send took place.
        assertEquals("", bar.et_content.getText().toString());

        click(bar.findViewById(R.id.iv_expression));
        final RecyclerView expressions = chat.findViewById(R.id.view_list);
        // The first cell of the emoji panel puts that emoji's code into the input; the friend
        // later receives it as a text message.
        click(expressions.getChildAt(0));
        click(bar.findViewById(R.id.tv_send));

        // The photo's bytes come from a known drawable and are written where the album screen
        // looks for pictures, so the uploaded image can be compared byte for byte.
        final File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (InputStream in = chat.getResources().openRawResource(R.drawable.emoji_cat); FileOutputStream out = new FileOutputStream(photo))
        {
            out.write(in.readAllBytes());
        }
        click(bar.findViewById(R.id.iv_more));
        click(chat.findViewById(R.id.ll_album));
        final AlbumActivity album = started(AlbumActivity.class).get();
        ChatWorld.waitFor("album lists the photo", () -> ChatWorld.findByDescription(album.getWindow().getDecorView(), photo.getPath()) != null);
        // Album cells are found by a content description equal to the file path, because the
        // images carry no text.
        click(ChatWorld.findByDescription(album.getWindow().getDecorView(), photo.getPath()));
        // The done button's label shows the number picked against the limit, here one of nine, so
        // finding it also checks the selection.
        click(findText(album.getWindow().getDecorView(), "完成(1/9)"));

        // each message goes out on its own task: they may arrive in any order
        final Map<String, MessageSingleModel> received = new HashMap<>();
        // Three messages arrive: the text, the emoji and the image. A type "1" message is keyed by
        // its text and any other by its msg_type, so the image ends up under "2" and the arrival
        // order does not matter.
        for (int i = 0; i < 3; i++)
        {
            final MessageSingleModel message = friend.receive(MessageSingleModel.class);
            assertEquals(mMobile, message.getUser_id());
            received.put("1".equals(message.getMsg_type()) ? text(message.getMsg_content()) : message.getMsg_type(), message);
        }
        assertTrue(received.containsKey("晚上一起吃饭？"));
        assertTrue(received.containsKey("[龇牙]"));
        // An image body carries an img_url on the server; downloading it and comparing it with the
        // file shows the upload reached the server unchanged.
        final String url = JsonParser.parseString(received.get("2").getMsg_content()).getAsJsonObject().get("img_url").getAsString();
        try (InputStream in = new URL(url).openStream())
        {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // the sent text is stored in the app's Room database, its state moved on to sent
        final IMMessage sent = ((ChatViewHolder.Model) ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.view_list_msg)).getAdapter()).getDataHolder().getData().get(0)).getSource();
        ChatWorld.waitFor("stored as sent", () -> DBMessageState.SEND_SUCCESS.equals(IMDatabase.getInstance().daoDBMessage().queryMessage(sent.getId()).state));

        friend.sendText(mMobile, "好啊，七点见");
        final RecyclerView list = chat.findViewById(R.id.view_list_msg);
        // Three sent messages plus the answer make four rows, so the answer is at index 3.
        ChatWorld.waitFor("answer shown", () -> list.getAdapter().getItemCount() == 4);
        final List<?> rows = ((ChatAdapter) list.getAdapter()).getDataHolder().getData();
        // A left text holder is the layout for an incoming message.
        assertTrue(rows.get(3) instanceof ChatTextLeftViewHolder.Model);
        assertEquals("好啊，七点见", ((IMMessageText) ((ChatViewHolder.Model) rows.get(3)).getSource().getItem()).getText());
    }

    @Test
    public void voiceButtonRecordsWhileHeldAndSendsOnRelease() throws Exception
    {
        final ChatWorld.Peer friend = mWorld.newPeer("老王");
        friend.connect();
        SingleChatActivity.start(Robolectric.buildActivity(MainTabMessageActivity.class).setup().get(), friend.mobile, friend.userName, null);
        final ChatActivity chat = started(SingleChatActivity.class).get();
        // The voice icon switches the bar to the hold-to-record button.
        click(chat.findViewById(R.id.iv_voice));

        // a finger on the button (below it lies the cancel area), held 1.5 s, lifted
        final View record = chat.findViewById(R.id.tv_record);
        // Touch events need screen coordinates; one pixel in from the button's top-left corner
        // keeps the finger on the button.
        final int[] at = new int[2];
        record.getLocationOnScreen(at);
        final long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        // idleFor moves the looper's clock forward 1.5 s, and the recording's duration follows
        // that clock, so the body must report at least 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));

        final MessageSingleModel message = friend.receive(MessageSingleModel.class);
        final JsonObject audio = JsonParser.parseString(message.getMsg_content()).getAsJsonObject();
        assertTrue(audio.get("duration").getAsLong() >= 1500);
        try (InputStream in = new URL(audio.get("audio_url").getAsString()).openStream())
        {
            // A recording is uploaded as an AMR file, and every AMR file begins with this ASCII
            // header.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).startsWith("#!AMR\n"));
        }

        // one recording lifted over the cancel area (above the button) is dropped; the next, held past the 60 s
        // limit, is sent when the limit ends it
        final long cancelled = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(cancelled, cancelled, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Lifted 50 px above the button's top, over the cancel area. This recording is never sent,
        // and the inbox is first in, first out, so the next receive gets the later recording.
        record.dispatchTouchEvent(MotionEvent.obtain(cancelled, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 1, at[1] - 50, 0));
        final long held = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(held, held, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        // No up event follows: 61 s of looper time runs past the 60 s limit, and the app ends and
        // sends the recording by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        final MessageSingleModel limited = friend.receive(MessageSingleModel.class);
        // The limit can stop the recording just short of 60 s, so anything from 59000 ms up is
        // accepted.
        assertTrue(JsonParser.parseString(limited.getMsg_content()).getAsJsonObject().get("duration").getAsLong() >= 59000);
    }

    @Test
    public void conversationListCountsUnreadUntilTheChatIsOpened() throws Exception
    {
        final ChatWorld.Peer friend = mWorld.newPeer("老王");
        friend.connect();
        final ActivityController<MainTabMessageActivity> screen = Robolectric.buildActivity(MainTabMessageActivity.class).setup();
        final View root = screen.get().getWindow().getDecorView();

        friend.sendText(mMobile, "在吗");
        friend.sendText(mMobile, "周末去钓鱼");
        // A conversation row shows the last message's text, so the second text identifies the row.
        ChatWorld.waitFor("conversation listed", () -> findText(root, "周末去钓鱼") != null);
        final View row = row(findText(root, "周末去钓鱼"));
        assertEquals("老王", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        final TextView unread = row.findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Both texts arrived while no chat with this friend was open, so both count as unread.
        assertEquals("2", unread.getText().toString());

        click(row);
        final ActivityController<SingleChatActivity> chat = started(SingleChatActivity.class);
        // Clicking the row must open the chat with this friend, passed as EXTRA_PEER.
        assertEquals(friend.mobile, chat.getIntent().getStringExtra(ChatActivity.EXTRA_PEER));
        // Opening the chat marks the conversation read.
        assertEquals(0, IMManager.getInstance().getConversation(friend.mobile, IMConversationType.single).getUnreadCount());
        chat.pause().stop().destroy();
        // Closing the chat and resuming the list makes it refresh.
        screen.pause().resume();
        idle();
        // The badge is hidden with INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(findText(root, "周末去钓鱼")).findViewById(R.id.tv_unread_count).getVisibility());
    }

    @Test
    public void messageWhileTheAppIsInTheBackgroundIsNotifiedAndItsTapOpensTheConversations() throws Exception
    {
        final ChatWorld.Peer friend = mWorld.newPeer("老王");
        friend.connect();
        // no screen of the app is started: it is in the background
        friend.sendText(mMobile, "在吗");
        // Robolectric's shadow of the notification manager records every posted notification, so
        // the test can count and read them.
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        ChatWorld.waitFor("notified", () -> notifications.size() == 1);
        final Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("老王", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the sender's name and the message joined by a full-width colon.
        assertEquals("老王：在吗", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts like a tap on the notification.
        notification.contentIntent.send();
        // The first screen started by the tap must be the conversations screen;
        // getNextStartedActivity removes each intent it returns, so the next one read is the
        // following start.
        final View conversations = started(MainTabMessageActivity.class).get().getWindow().getDecorView();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Opening the notification also clears it.
        assertEquals(0, notifications.size());
        ChatWorld.waitFor("conversation listed", () -> findText(conversations, "在吗") != null);
    }

    @Test
    public void groupIsCreatedMessagedRenamedShrunkAndQuit() throws Exception
    {
        final ChatWorld.Peer wang = mWorld.newPeer("老王");
        final ChatWorld.Peer zhang = mWorld.newPeer("老张");
        for (ChatWorld.Peer peer : new ChatWorld.Peer[]{wang, zhang})
        {
            // The anonymous subclass keeps the type argument that the callback needs to parse the
            // data.
            final ChatWorld.Result<String> apply = new ChatWorld.Result<String>()
            {
            };
            // Each friend gets a request from the app user and accepts it through his own API
            // calls; only then does he go online.
            AppInterface.requestFriendAdd(peer.id, apply);
            apply.await();
            peer.acceptFriendRequests();
            peer.connect();
        }
        // the contacts the contacts screen keeps
        final ChatWorld.Result<ContactsListResponseData> contacts = new ChatWorld.Result<ContactsListResponseData>()
        {
        };
        AppInterface.requestContactsList(contacts);
        // Stored before the picker opens, so both friends are its first two rows.
        ContactsListModelDao.insertOrUpdate(contacts.await());

        // create: the list's "+", pick both friends, name it
        final ActivityController<GroupChatListActivity> groups = Robolectric.buildActivity(GroupChatListActivity.class).setup();
        idle();
        // The title's right item is the list's "+".
        click(((FTitle) groups.get().findViewById(R.id.view_title)).getItemRight());
        final GroupCreateActivity pick = started(GroupCreateActivity.class).get();
        final RecyclerView optional = pick.findViewById(R.id.rv_optional);
        click(optional.getChildAt(0));
        click(optional.getChildAt(1));
        click(((FTitle) pick.findViewById(R.id.view_title)).getItemRight());
        final GroupCreateSetActivity set = started(GroupCreateSetActivity.class).get();
        ((EditText) set.findViewById(R.id.et_name)).setText("周末钓鱼群");
        click(set.findViewById(R.id.tv_create));
        // Creating the group finishes both the name screen and the picker.
        ChatWorld.waitFor("created", () -> set.isFinishing() && pick.isFinishing());

        // back on the list: the group is shown and its room joined
        groups.pause().resume();
        final View groupRoot = groups.get().getWindow().getDecorView();
        ChatWorld.waitFor("group listed", () -> findText(groupRoot, "周末钓鱼群") != null);
        // The friend belongs to exactly one group, so the first entry of his group list is the new
        // group, and its code is the room id.
        final String groupId = wang.api("/im/listTCarImGroup").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("code").getAsString();
        // The app joins the room on its own; the friends join after it, in the same room.
        ChatWorld.waitFor("room joined", () -> SmackManager.getInstance().getGroupManager().getGroupChat(groupId).isJoined());
        wang.joinGroup(groupId);
        zhang.joinGroup(groupId);

        // message
        click(row(findText(groupRoot, "周末钓鱼群")));
        final GroupChatActivity chat = started(GroupChatActivity.class).get();
        final ChatSendBarView bar = chat.findViewById(R.id.view_chat_bar);
        bar.et_content.setText("大家好");
        click(bar.findViewById(R.id.tv_send));
        // Each friend gets the text from the room with the group's id and name attached.
        for (ChatWorld.Peer peer : new ChatWorld.Peer[]{wang, zhang})
        {
            final MessageGroupModel message = peer.receive(MessageGroupModel.class);
            assertEquals(groupId, message.getGroup_id());
            assertEquals("周末钓鱼群", message.getGroup_name());
            assertEquals("大家好", text(message.getMsg_content()));
        }

        // rename, from the chat's details
        GroupChatDetailActivity.launch(groupId, chat);
        final GroupChatDetailActivity detail = started(GroupChatDetailActivity.class).get();
        final TextView name = detail.findViewById(R.id.tv_group_name);
        ChatWorld.waitFor("details", () -> "周末钓鱼群".equals(name.getText().toString()));
        click(detail.findViewById(R.id.ll_name));
        final GroupNameModifyActivity rename = started(GroupNameModifyActivity.class).get();
        ((EditText) rename.findViewById(R.id.et_name)).setText("钓鱼俱乐部");
        click(((FTitle) rename.findViewById(R.id.view_title)).getItemRight());
        // The details screen shows the new name once the rename is saved, and both the stored
        // conversation and the open chat screen pick it up.
        ChatWorld.waitFor("renamed", () -> "钓鱼俱乐部".equals(name.getText().toString()));
        assertEquals("钓鱼俱乐部", IMManager.getInstance().getConversation(groupId, IMConversationType.group).getExt().getName());
        assertNotNull(findText(chat.getWindow().getDecorView(), "钓鱼俱乐部"));

        // the owner removes 老张
        final RecyclerView members = detail.findViewById(R.id.rv_member);
        ChatWorld.waitFor("members", () -> findText(members, "老张") != null);
        // Each member row has its own delete icon; the removal asks for confirmation first.
        click(row(findText(members, "老张")).findViewById(R.id.iv_del));
        confirm();
        ChatWorld.waitFor("removed", () -> findText(members, "老张") == null && findText(members, "老王") != null);

        // 老王 quits from his own app
        App.getInstance().logout();
        mWorld.loginThroughApp(wang.mobile);
        final GroupChatListActivity wangGroups = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        ChatWorld.waitFor("room joined", () -> SmackManager.getInstance().getGroupManager().getGroupChat(groupId).isJoined());
        GroupChatDetailActivity.launch(groupId, wangGroups);
        final GroupChatDetailActivity wangDetail = started(GroupChatDetailActivity.class).get();
        final TextView out = wangDetail.findViewById(R.id.tv_out);
        // The label is set once the details have loaded, so the button can only be clicked after
        // that.
        ChatWorld.waitFor("details", () -> "退出群聊".equals(out.getText().toString()));
        click(out);
        confirm();
        ChatWorld.waitFor("quit", wangDetail::isFinishing);
        ChatWorld.waitFor("room left", () -> !SmackManager.getInstance().getGroupManager().getGroupChat(groupId).isJoined());
        // After quitting, the group is gone from his server-side group list.
        assertEquals(0, wang.api("/im/listTCarImGroup").getAsJsonObject().getAsJsonArray("list").size());
    }

    /**
     * Idles first so that a pending start call is delivered. The intent is taken off the queue,
     * built through setup (create, start, resume), and idled again so the first layout and any
     * posted work run. Fails if nothing was started or something else was.
     */
    private static <T extends Activity> ActivityController<T> started(Class<T> clazz)
    {
        idle();
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        final ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        idle();
        return controller;
    }

    private static void click(View view)
    {
        assertNotNull(view);
        // performClick returns true only when a click listener handled it, so a view without one
        // fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Confirms the dialog on top.
     */
    private static void confirm()
    {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Every confirm dialog in these screens has its button under tv_confirm.
        click(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * Runs the main looper for a frame or two, so that views are laid out.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Message content is a JSON object; only its text field is returned. Content that is not an
     * object throws.
     */
    private static String text(String itemContent)
    {
        final JsonObject item = JsonParser.parseString(itemContent).getAsJsonObject();
        return item.get("text").getAsString();
    }

    /**
     * The list row that holds the view.
     */
    private static View row(View view)
    {
        // Climbs until the parent is the list. A view outside any list climbs past the decor view,
        // whose parent is not a View, and the cast then throws.
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /**
     * Depth first; returns the first TextView whose own visibility is VISIBLE and whose text
     * matches exactly. Ancestors' visibility is not checked.
     */
    private static TextView findText(View view, String text)
    {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                final TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
