/*
 * Runs MainActivity's tabs against a BbsWorld server with three users: the user, a friend linked
 * through the friend API, and a stranger. The friend and the stranger each have one post. setUp
 * builds that data through mWorld.api as each user, then logs the app in as the user with
 * processLogin; tearDown logs out and closes the world. Tests switch tabs by clicking and poll
 * with waitForText, which lays out the activity before each search.
 */
package com.dx.carmany.activity;

import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.layout;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.module.bbs.BbsWorld;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.common.activity.TextActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main screen's tabs with the server replacement's data: a user with a friend, each with a post.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    private BbsWorld mWorld;
    private UserModel mMe;
    private UserModel mFriend;

    @Before
    public void setUp() throws Exception
    {
        mWorld = new BbsWorld();
        mMe = mWorld.newUser("车主小王");
        mFriend = mWorld.newUser("老李");
        final UserModel stranger = mWorld.newUser("路人");
        // The friend sends the request to the user, who lists the applications and agrees to the
        // first one by its id.
        mWorld.api(mFriend, "/im/addTCarImFriend", "friendUserId", mMe.getId());
        final JsonElement applies = mWorld.api(mMe, "/im/applyTCarImFriend");
        // The first entry of the "list" array is the only application, the friend's.
        mWorld.api(mMe, "/im/agreeTCarImFriend", "id", applies.getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString());
        publish(stranger, "路人的帖子");
        // The friend posts after the stranger, so the friend's post is the newer one.
        publish(mFriend, "老李的帖子");
        // Logs the app in as the user without going through the login screen.
        App.getInstance().processLogin(mMe, mMe.getMobile(), ChatWorld.PASSWORD);
    }

    @After
    public void tearDown()
    {
        App.getInstance().logout();
        mWorld.close();
    }

    private void publish(UserModel author, String content) throws Exception
    {
        // A text post with no images.
        mWorld.api(author, "/bbs/addBbs", "categoryId", "2", "content", content, "type", "1", "imgs", "");
    }

    private static MainActivity startMain()
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitForText(Activity activity, String text)
    {
        waitFor("shows " + text, () ->
        {
            layout(activity);
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
    }

    private static void click(Activity activity, String text)
    {
        waitForText(activity, text);
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs from the found text to its first clickable ancestor, so the click lands on the
        // row that handles it.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void feedOpensTheTappedPostAndDropsItWhenReported()
    {
        final MainActivity main = startMain();
        waitForText(main, "老李的帖子");
        // The first feed of the start opens its newest post by itself.
        BbsWorld.start(DetailsActivity.class).get().finish();

        click(main, "路人的帖子");
        // The post opens for a result; its Intent is reused both to build the detail screen and to
        // hand the result back.
        final Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitForText(details, "路人的帖子");

        // Position 1 is the stranger's post, since the friend's newer post comes first; this
        // result makes the feed drop that row.
        shadowOf(main).receiveResult(intent, BbsDetailActivity.RESULT_CODE_DETAIL,
                new Intent().putExtra(BbsDetailActivity.EXTRA_BBS_POSITION, 1));
        waitFor("reported post dropped", () ->
        {
            layout(main);
            return findText(main.getWindow().getDecorView(), "路人的帖子") == null;
        });
    }

    @Test
    public void attentionShowsTheFriendsPostsOnly()
    {
        final MainActivity main = startMain();
        main.findViewById(R.id.rb_attention).performClick();
        waitForText(main, "老李的帖子");
        // The stranger is no friend, so the attention tab leaves the stranger's post out.
        assertNull(findText(main.getWindow().getDecorView(), "路人的帖子"));
    }

    @Test
    public void friendsListsTheFriendAndOpensAChat()
    {
        final MainActivity main = startMain();
        main.findViewById(R.id.rb_friend).performClick();
        // The friend's name in the list opens SingleChatActivity.
        click(main, "老李");
        final Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The conversations are one tap away.
        main.findViewById(R.id.iv_message).performClick();
        assertEquals(MainTabMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void biddingListsTheAuctions() throws Exception
    {
        mWorld.server.grantAdmin(mFriend.getMobile());
        // The auction started a minute ago (now minus 60000 ms) and ends in an hour (now plus
        // 3600000 ms), so it is running when the list loads.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final long now = System.currentTimeMillis();
        mWorld.api(mFriend, "/auction/addSelfAuction", "title", "2019款卡罗拉", "content", "一手车，无事故",
                "startPrice", "1000", "raisePrice", "100", "startTime", format.format(new Date(now - 60000)),
                "endTime", format.format(new Date(now + 3600000)), "autoStatus", "1", "expectPrice", "1500",
                "transferDeposit", "1", "platformFee", "50", "rate", "2", "otherFee", "0", "depositPrice", "0");

        final MainActivity main = startMain();
        main.findViewById(R.id.view_item_bidding).performClick();
        waitForText(main, "一手车，无事故");
        // The bidding tab is selected after its click.
        assertTrue(main.findViewById(R.id.view_item_bidding).isSelected());
    }

    @Test
    public void noticeListsTheMessagesAndOpensOne()
    {
        // Puts a system message for the user on the server before the main screen starts.
        mWorld.server.sendMessage(mMe.getMobile(), "审核通过", "您的认证已通过审核");
        final MainActivity main = startMain();
        main.findViewById(R.id.view_item_notice).performClick();
        click(main, "审核通过");
        final Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemMessageDetailActivity.class.getName(), message.getComponent().getClassName());
        // The announcement runs over the list and opens as a text.
        click(main, "社区公告");
        assertEquals(TextActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedLogoutAsksToLogInAgainOnTheMeTab() throws Exception
    {
        final MainActivity main = startMain();
        // The account was logged in elsewhere: the token no longer counts.
        mWorld.api(mMe, "/user/quit");
        // Opening the notice tab makes a request, which is refused and brings up the dialog.
        main.findViewById(R.id.view_item_notice).performClick();
        BbsWorld.dialogWith("请重新登录").findViewById(R.id.tv_confirm).performClick();

        // Confirming starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The main screen moves to the me tab and shows the logged-out state.
        waitFor("on the me tab", () -> main.findViewById(R.id.view_item_me).isSelected());
        waitForText(main, "未登录");
    }

    @Test
    public void meShowsTheUserFromTheServer()
    {
        final MainActivity main = startMain();
        // The me tab shows the user's name and the post entry once the user loads from the server.
        main.findViewById(R.id.view_item_me).performClick();
        waitForText(main, "车主小王");
        waitForText(main, "我的帖子");
    }
}
