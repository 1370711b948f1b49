/*
 * Drives live rooms through the app's screens, with peers acting from their own devices through
 * the server API and the chat server. certified makes a peer and certifies him so he may open a
 * room; liveList starts the app and opens the live list from the home tab; data, rooms and num
 * read the server's view of rooms and viewers through a peer's API. click fails unless the view
 * handled the click and then idles so the next screen or dialog exists. tearDown stops the shared
 * push SDK instance so a push started by one test does not carry into the next.
 */
package com.dx.carmany.live;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.start;
import static com.dx.carmany.module.chat.ChatWorld.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.app.App;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.live.activity.LiveAnchorActivity;
import com.dx.carmany.live.activity.LiveCreateActivity;
import com.dx.carmany.live.activity.LiveListActivity;
import com.dx.carmany.live.activity.LiveViewerActivity;
import com.dx.carmany.live.model.CreateLiveData;
import com.dx.carmany.live.model.LiveCreateModel;
import com.dx.carmany.module.bbs.BbsWorld;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module_livesdk.push.IPushSDK;
import com.dx.carmany.module_livesdk_tencent.push.TCPushSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sd.lib.title.FTitle;
import com.yanzhenjie.album.app.AlbumActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Live rooms through their screens, from the app's start (home tab, live list), against the server replacement and the
 * chat server (ejabberd, .ci/run): the anchor's room, a viewer in it, the room's end.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest
{
    @Rule
    public final ChatWorld mWorld = new ChatWorld();

    @After
    public void tearDown()
    {
        TCPushSDK.getInstance().stopPush();
    }

    @Test
    public void certifiedUserCreatesARoomThatPushesAndJoinsItsChat() throws Exception
    {
        // A certified peer, and the app logged in as him, since only certified users may open a
        // room.
        final ChatWorld.Peer me = certified("老王");
        mWorld.loginThroughApp(me.mobile);
        // Camera and microphone are granted before the anchor screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The picture picked as the cover; its bytes are compared later with what the server
        // serves.
        final File cover = new File(BbsWorld.newPicture("cover.jpg"));

        final LiveListActivity list = liveList();
        click(((FTitle) list.findViewById(R.id.view_title)).getItemRight());
        final LiveCreateActivity create = start(LiveCreateActivity.class).get();
        // The create screen first shows its rules dialog, which must be confirmed.
        click(dialogWith("直播规则").findViewById(R.id.lib_dialogview_tv_confirm));
        ((TextView) create.findViewById(R.id.et_name)).setText("周末试驾");
        click(create.findViewById(R.id.ll_upload));
        final ActivityController<AlbumActivity> album = start(AlbumActivity.class);
        final GridView grid = BbsWorld.find(album.get().getWindow().getDecorView(), GridView.class);
        // The album lists one picture, the cover made above.
        waitFor("album lists the cover", () -> grid.getAdapter().getCount() == 1);
        click(grid.getAdapter().getView(0, null, grid));
        click(findText(album.get().getWindow().getDecorView(), "完成("));
        waitFor("cover picked", album.get()::isFinishing);
        // The album's controller is taken through pause, stop and destroy so it does not stay
        // alive behind the create screen.
        album.pause().stop().destroy();
        click(create.findViewById(R.id.tv_create));

        final LiveAnchorActivity anchor = start(LiveAnchorActivity.class).get();
        // The create screen finishes once the anchor screen has started.
        assertTrue(create.isFinishing());
        waitFor("pushing", () -> TCPushSDK.getInstance().getPushState() == IPushSDK.PushState.Pushing);
        // The room saved locally by the create flow gives the chat group to check.
        final CreateLiveData data = CreateLiveData.getLocal();
        waitFor("chat room joined", () -> AppGroupManager.getInstance().hasJoinGroup(data.getGroupId()));
        // No viewer has entered yet.
        assertEquals("0人在看", ((TextView) anchor.findViewById(R.id.tv_count)).getText().toString());

        // A fresh peer reads the room list; the first entry must be the room just made.
        final JsonObject room = data(mWorld.newPeer("小李"), "/live/queryLiveRoom", "pageNo", "1", "pageSize", "10")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(data.getRoomId(), room.get("id").getAsString());
        assertEquals("周末试驾", room.get("roomName").getAsString());
        // Downloading the cover and comparing bytes shows the upload was stored unchanged.
        try (InputStream in = new URL(room.get("cover").getAsString()).openStream())
        {
            assertArrayEquals(Files.readAllBytes(cover.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void viewerFindsTheRoomEntersChatsSeesTheViewersAndLeaves() throws Exception
    {
        final ChatWorld.Peer host = certified("老王");
        // The host opens a room through the API with an empty cover; the answer gives the room and
        // chat group ids.
        final JsonObject room = host.api("/live/addLiveRoom", "roomName", "周末试驾", "cover", "").getAsJsonObject();
        final String roomId = room.get("liveRoomId").getAsString();
        final String groupId = room.get("groupId").getAsString();
        // The host joins the group before the viewer enters, so he receives the viewer's message.
        host.connect();
        host.joinGroup(groupId);
        final String mobile = ChatWorld.newMobile();
        mWorld.registerThroughApp(mobile, "小李");
        mWorld.loginThroughApp(mobile);

        final LiveListActivity list = liveList();
        waitFor("room listed", () -> findText(list.getWindow().getDecorView(), "周末试驾") != null);
        click(row(findText(list.getWindow().getDecorView(), "周末试驾")));
        final LiveViewerActivity viewer = start(LiveViewerActivity.class).get();
        final TextView count = viewer.findViewById(R.id.tv_count);
        // One viewer counted is the app's user himself.
        waitFor("counted in", () -> "1人在看".equals(count.getText().toString()));
        waitFor("host named", () -> "老王".equals(((TextView) viewer.findViewById(R.id.tv_name)).getText().toString()));
        waitFor("chat room joined", () -> AppGroupManager.getInstance().hasJoinGroup(groupId));

        click(viewer.findViewById(R.id.ll_chat));
        final Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_content)).setText("主播好");
        click(input.findViewById(R.id.tv_send));
        // The host receives the viewer's line as a MessageGroupModel whose user id is the viewer's
        // mobile.
        final MessageGroupModel sent = host.receive(MessageGroupModel.class);
        assertEquals(mobile, sent.getUser_id());
        assertEquals("小李", sent.getUser_name());
        waitFor("my line named", () -> findText(viewer.getWindow().getDecorView(), "小李：主播好") != null);
        // The message content is itself a JSON string with a text field.
        assertEquals("主播好", JsonParser.parseString(sent.getMsg_content()).getAsJsonObject().get("text").getAsString());
        // The host's answer must show on the viewer's screen.
        host.sendGroupText(groupId, "周末试驾", "欢迎小李");
        waitFor("answer shown", () -> findText(viewer.getWindow().getDecorView(), "欢迎小李") != null);

        click(count);
        // Clicking the count opens a dialog listing the viewers, which must include this user.
        assertTrue(findText(dialogWith("1人在看").getWindow().getDecorView(), "小李") != null);

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // Leaving brings the server's count back to "0", compared as a string.
        waitFor("counted out", () -> num(host, roomId).equals("0"));
    }

    @Test
    public void anchorClosesTheRoomAndALateViewerIsToldItEnded() throws Exception
    {
        final ChatWorld.Peer me = certified("老王");
        mWorld.loginThroughApp(me.mobile);
        final ChatWorld.Result<LiveCreateModel> made = new ChatWorld.Result<LiveCreateModel>()
        {
        };
        // The room is requested directly, then CreateLiveData is filled the way the create screen
        // fills it.
        AppInterface.requestLiveCreate("周末试驾", "", made); // as the create screen does
        final LiveCreateModel model = made.await();
        final CreateLiveData data = new CreateLiveData();
        data.setRoomId(model.getLiveRoomId());
        data.setPushUrl(model.getPushUrl());
        data.setGroupId(model.getGroupId());
        data.setTitle("周末试驾");
        // A live list activity serves as the context the anchor screen is started from.
        final Activity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        LiveAnchorActivity.start(data, list);
        final LiveAnchorActivity anchor = start(LiveAnchorActivity.class).get();
        waitFor("pushing", () -> TCPushSDK.getInstance().getPushState() == IPushSDK.PushState.Pushing);

        anchor.onBackPressed();
        assertTrue(anchor.isFinishing());
        // Leaving the anchor screen stops the push at once and removes the saved room.
        assertEquals(IPushSDK.PushState.Idle, TCPushSDK.getInstance().getPushState());
        assertNull(CreateLiveData.getLocal());
        final ChatWorld.Peer other = mWorld.newPeer("小张");
        // Another peer's room list emptying shows the server closed the room.
        waitFor("room closed", () -> rooms(other) == 0);

        // A new user replaces the anchor, so the room is opened by someone who was not in it.
        App.getInstance().logout();
        final String mobile = ChatWorld.newMobile();
        mWorld.registerThroughApp(mobile, "小李");
        mWorld.loginThroughApp(mobile);
        // as a shared link to the room opens it
        LiveViewerActivity.start(data.getRoomId(), "周末试驾", Robolectric.buildActivity(LiveListActivity.class).setup().get());
        final LiveViewerActivity viewer = start(LiveViewerActivity.class).get();
        // Confirming the ended dialog finishes the viewer screen.
        click(dialogWith("直播已结束").findViewById(R.id.lib_dialogview_tv_confirm));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void uncertifiedUserIsToldToCertifyFirst()
    {
        final String mobile = ChatWorld.newMobile();
        mWorld.registerThroughApp(mobile, "小李");
        mWorld.loginThroughApp(mobile);
        final LiveListActivity list = liveList();
        click(((FTitle) list.findViewById(R.id.view_title)).getItemRight());
        // The toast is the only answer; no activity starts.
        assertEquals("完成实名认证后才能开直播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * The live list as the app's home tab opens it.
     */
    private static LiveListActivity liveList()
    {
        final MainActivity main = BbsWorld.startApp();
        click(main.findViewById(R.id.ll_live));
        return start(LiveListActivity.class).get();
    }

    /**
     * A user certified (personal details) on another device.
     */
    private ChatWorld.Peer certified(String userName) throws Exception
    {
        final ChatWorld.Peer peer = mWorld.newPeer(userName);
        peer.api("/user/personalCertUser", "realName", "王大力", "identityCode", "330102199001011234", "addr", "杭州市西湖区");
        return peer;
    }

    private static int rooms(ChatWorld.Peer peer)
    {
        // The number of rooms on the first page of up to ten.
        return data(peer, "/live/queryLiveRoom", "pageNo", "1", "pageSize", "10").getAsJsonArray("list").size();
    }

    private static String num(ChatWorld.Peer peer, String roomId)
    {
        return data(peer, "/live/queryLiveNum", "roomId", roomId).get("num").getAsString();
    }

    private static JsonObject data(ChatWorld.Peer peer, String path, String... params)
    {
        try
        {
            return peer.api(path, params).getAsJsonObject();
        } catch (Exception e)
        {
            // Wraps the API's checked exceptions so lambdas passed to waitFor can call it.
            throw new IllegalStateException(e);
        }
    }

    private static void click(View view)
    {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(view.performClick());
        BbsWorld.idle();
    }

    /**
     * The view must lie inside a RecyclerView; returns the child whose direct parent is the list.
     */
    private static View row(View view)
    {
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }
}
