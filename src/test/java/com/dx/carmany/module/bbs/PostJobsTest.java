/*
 * Robolectric tests follow forum posts through the app's screens, logged in as mMe from setUp,
 * against the test server in BbsWorld. Posts by other authors are seeded through the API; each
 * test then starts the app, moves through it with clicks and typed text, and checks both the
 * screen text and the server's lists and counts. startAppAtNewestPost sets mMain, and the report
 * test reuses it to open 我的帖子, so it must run first. One test hosts DetailVideoView alone and
 * listens for the player's state changes over FStreamManager. The pin test ends at the
 * cancelled-payment toast and checks that the server state did not change.
 */
package com.dx.carmany.module.bbs;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.layout;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.activity.DetailsActivity;
import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MyBbsListActivity;
import com.dx.carmany.activity.PlayVideoActivity;
import com.dx.carmany.activity.TextActivity;
import com.dx.carmany.appview.DetailVideoView;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.activity.BbsPublishActivity;
import com.dx.carmany.module.bbs.activity.BbsPublishVideoActivity;
import com.dx.carmany.module.bbs.activity.BbsSearchResultListActivity;
import com.dx.carmany.module.bbs.activity.BbsTopActivity;
import com.dx.carmany.module.bbs.activity.SearchBbsActivity;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.videorecord.TCVideoRecordActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.title.FTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts, as the app's user publishes, reads and handles them from the app's start, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest
{
    /**
     * Built anew in setUp and closed in tearDown, so the posts, comments and orders of one test
     * never reach another.
     */
    private BbsWorld mWorld;
    private UserModel mMe;
    /**
     * Null until startAppAtNewestPost runs.
     */
    private MainActivity mMain;

    @Before
    public void setUp()
    {
        mWorld = new BbsWorld();
        mMe = mWorld.newUser("车主小王");
        BbsWorld.login(mMe);
    }

    @After
    public void tearDown()
    {
        mWorld.close();
    }

    private static void waitForText(Activity activity, String text)
    {
        // The layout pass runs before each search, so rows bound since the last check are measured
        // and findText can reach them.
        waitFor("shows " + text, () ->
        {
            layout(activity);
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
    }

    private static void clickText(View root, String text)
    {
        ((View) findText(root, text).getParent()).performClick();
    }

    private String publishThroughApi(UserModel author, String content) throws Exception
    {
        // Returns the new post's id, read from bbsId in the response.
        return mWorld.api(author, "/bbs/addBbs", "categoryId", "2", "content", content, "type", "1")
                .getAsJsonObject().get("bbsId").getAsString();
    }

    /**
     * The home tab's "免费发帖": a category, then pictures or a video.
     */
    private static void startPublish(MainActivity main, int mode)
    {
        // mode is the id of the chooser dialog's option, ll_image or ll_video, which decides the
        // publish screen that follows.
        main.findViewById(R.id.tv_free_publish).performClick();
        final Dialog create = dialogWith("选择版块");
        clickText(create.getWindow().getDecorView(), "用车交流");
        create.findViewById(mode).performClick();
    }

    private static void publishAndDeclinePin(Activity publish)
    {
        ((FTitle) publish.findViewById(R.id.view_title)).getItemRight().performClick();
        dialogWith("发布成功").findViewById(R.id.tv_cancel).performClick();
        assertTrue(publish.isFinishing());
    }

    private static ActivityController<MyBbsListActivity> openMyPosts(MainActivity main)
    {
        main.findViewById(R.id.view_item_me).performClick();
        layout(main);
        clickText(main.getWindow().getDecorView(), "我的帖子");
        return BbsWorld.start(MyBbsListActivity.class);
    }

    /**
     * The post the app opens by itself at its start: the newest of the feed.
     */
    private DetailsActivity startAppAtNewestPost(String content)
    {
        // Also kept in mMain for tests that later go to the 我的 tab.
        mMain = BbsWorld.startApp();
        final DetailsActivity details = BbsWorld.start(DetailsActivity.class).get();
        waitForText(details, content);
        return details;
    }

    @Test
    public void imageAndVideoPostsArePublishedFromTheHomeTabAndShowInTheFeedAndMyPostsAndTheSearchedVideoPlays() throws Exception
    {
        // Two pictures for the picker, so one can be removed and one kept.
        BbsWorld.newPicture("post_1.jpg");
        BbsWorld.newPicture("post_2.jpg");
        final MainActivity main = BbsWorld.startApp();
        startPublish(main, R.id.ll_image);
        final BbsPublishActivity image = BbsWorld.start(BbsPublishActivity.class).get();
        // The forum's rules come first.
        dialogWith("发帖规则").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
        ((EditText) image.findViewById(R.id.et_content)).setText("新车提车，分享一下");
        layout(image);
        ((View) image.findViewById(R.id.iv_add).getParent()).performClick();
        // Selects every picture offered.
        BbsWorld.pickAll();
        // The first of the two pictures is taken out again; the other stays in the post.
        final ViewGroup grid = BbsWorld.find(image.findViewById(R.id.view_select_image), RecyclerView.class);
        layout(image);
        // This removes the first of the two pictures. The check below counts "/files/" in imgs:
        // one URL splits into 2 parts, which gives 1 picture.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Compressed, uploaded and published; the app offers to pin it.
        publishAndDeclinePin(image);

        // The camera's recording, as the device keeps it.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "record.mp4")))
        {
            // 2048 zero bytes stand for the recording file in the app's external files directory.
            out.write(new byte[2048]);
        }
        startPublish(main, R.id.ll_video);
        // The recording screen is started before the picker answers, and the video publish screen
        // follows.
        BbsWorld.start(TCVideoRecordActivity.class);
        BbsWorld.pickAll();
        final BbsPublishVideoActivity video = BbsWorld.start(BbsPublishVideoActivity.class).get();
        ((EditText) video.findViewById(R.id.et_content)).setText("周末自驾的视频");
        publishAndDeclinePin(video);

        final JsonArray mine = mWorld.api(mMe, "/common/bbs/queryMyBssController", "pageNo", "1", "pageSize", "10")
                .getAsJsonObject().getAsJsonArray("list");
        // Newest first: the video post is at index 0 and the image post at index 1.
        final JsonObject videoPost = mine.get(0).getAsJsonObject();
        // Type 2 marks the video post, with an .mp4 in imgs and a .jpg cover; type 1 marks the
        // image post.
        assertEquals(2, videoPost.get("type").getAsInt());
        assertTrue(videoPost.get("imgs").getAsString().endsWith(".mp4"));
        assertTrue(videoPost.get("coverImg").getAsString().endsWith(".jpg"));
        final JsonObject imagePost = mine.get(1).getAsJsonObject();
        assertEquals(1, imagePost.get("type").getAsInt());
        // The split limit of -1 keeps trailing empty parts, so a URL ending in "/files/x" still
        // counts once.
        assertEquals(imagePost.get("imgs").getAsString(), 1, imagePost.get("imgs").getAsString().split("/files/", -1).length - 1);

        // The feed, pulled down.
        BbsWorld.pullDown(main.findViewById(R.id.view_pull_refresh));
        waitForText(main, "新车提车，分享一下");
        waitForText(main, "周末自驾的视频");
        // Found by a word of it, the video post plays from its thumb.
        main.findViewById(R.id.fl_search).performClick();
        final EditText search = BbsWorld.start(SearchBbsActivity.class).get().findViewById(R.id.et_content);
        search.setText("自驾");
        // The Enter key-up on the input starts the search and opens the results screen.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final Activity results = BbsWorld.start(BbsSearchResultListActivity.class).get();
        waitForText(results, "周末自驾的视频");
        results.findViewById(R.id.view_thumb).performClick();
        final VideoView player = BbsWorld.start(PlayVideoActivity.class).get().findViewById(R.id.video_view);
        // The player must be handed exactly the video URL the server stored for the post.
        assertEquals(videoPost.get("imgs").getAsString(), shadowOf(player).getVideoURIString());
        final MyBbsListActivity myPosts = openMyPosts(main).get();
        waitForText(myPosts, "新车提车，分享一下");
        waitForText(myPosts, "周末自驾的视频");
    }

    @Test
    public void openedPostIsLikedCommentedAndRepliedAndTheCountsFollow() throws Exception
    {
        final UserModel author = mWorld.newUser("老李");
        // The author's own comment makes the opening comment count 1 and the like count 0.
        final String id = publishThroughApi(author, "保养心得分享");
        mWorld.api(author, "/bbs/addTCarBbsComment", "bbsId", id, "content", "欢迎交流", "type", "1");
        final DetailsActivity details = startAppAtNewestPost("保养心得分享");
        final TextView likes = details.findViewById(R.id.tv_like_num);
        final TextView comments = details.findViewById(R.id.tv_message_num);
        assertEquals("0", likes.getText().toString());
        assertEquals("1", comments.getText().toString());

        details.findViewById(R.id.ll_like).performClick();
        // One like raises the count from 0 to 1.
        waitFor("liked", () -> "1".equals(likes.getText().toString()));

        details.findViewById(R.id.ll_comment).performClick();
        send("写得很详细");
        // The comment count rises from 1 to 2.
        waitFor("commented", () -> "2".equals(comments.getText().toString()));

        // The comment list; tapping the author's comment replies to it.
        details.findViewById(R.id.ll_message).performClick();
        // The new comment must be listed before the author's comment is tapped; the tap goes to
        // the view two levels above its text.
        waitForText(details, "写得很详细");
        ((View) findText(details.getWindow().getDecorView(), "欢迎交流").getParent().getParent()).performClick();
        send("谢谢分享");
        // A reply counts toward the total, which goes from 2 to 3.
        waitFor("replied", () -> "3".equals(comments.getText().toString()));
        waitForText(details, "谢谢分享");

        final JsonObject post = mWorld.api(author, "/common/bbs/queryBbsAndComment", "id", id).getAsJsonObject();
        assertEquals("1", post.get("likeNum").getAsString());
        assertEquals("3", post.get("commentNum").getAsString());
        // Newest first: my comment, then the author's with my reply under it.
        final JsonObject authors = post.getAsJsonArray("commentList").get(1).getAsJsonObject();
        assertEquals("欢迎交流", authors.get("content").getAsString());
        final JsonObject reply = authors.getAsJsonArray("commentSubset").get(0).getAsJsonObject();
        assertEquals("谢谢分享", reply.get("content").getAsString());
        assertEquals("老李", reply.get("toUserName").getAsString());
    }

    private static void send(String text)
    {
        // The input dialog is found by its 发送 text; tv_send is tapped through BbsWorld rather than
        // clicked.
        final Dialog input = dialogWith("发送");
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        BbsWorld.tap(input.findViewById(R.id.tv_send));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception
    {
        publishThroughApi(mWorld.newUser("老李"), "轮胎怎么选");
        final DetailsActivity details = startAppAtNewestPost("轮胎怎么选");
        details.findViewById(R.id.ll_comment).performClick();
        final Dialog input = dialogWith("发送");
        final View send = input.findViewById(R.id.tv_send);
        // The send button stays disabled while the input is empty or holds only spaces.
        assertFalse(send.isEnabled());
        ((EditText) input.findViewById(R.id.et_content)).setText("   ");
        assertFalse(send.isEnabled());
        BbsWorld.tap(send);
        // A short pause and an idle pass give any request from the tap time to land before the
        // count is read.
        Thread.sleep(300);
        BbsWorld.idle();

        // The count stays 0, and real text then enables the button.
        assertEquals("0", ((TextView) details.findViewById(R.id.tv_message_num)).getText().toString());
        ((EditText) input.findViewById(R.id.et_content)).setText("好问题");
        assertTrue(send.isEnabled());
    }

    @Test
    public void reportedPostLeavesTheReadersListsAndTheAuthorDeletesHersFromMyPosts() throws Exception
    {
        // My own video post, seeded with type 2 and its video and cover URLs, for the My Posts
        // half of the test.
        mWorld.api(mMe, "/bbs/addBbs", "categoryId", "2", "content", "我的旧车出售", "type", "2",
                "imgs", "http://127.0.0.1/files/a.mp4", "coverImg", "http://127.0.0.1/files/a.jpg");
        // Published after mine, so it is the newest post and the one the app opens at its start.
        publishThroughApi(mWorld.newUser("广告号"), "低价代办年检");
        final DetailsActivity details = startAppAtNewestPost("低价代办年检");
        details.findViewById(R.id.view_more).performClick();
        dialogWith("举报").findViewById(R.id.tv_jb).performClick();
        dialogWith("确定举报").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
        waitFor("reported", () -> "您的反馈已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Finishing makes the result code and position that were set for the opening list
        // readable.
        details.finish();
        // The list that opened it drops the post at its position.
        assertEquals(BbsDetailActivity.RESULT_CODE_DETAIL, shadowOf(details).getResultCode());
        assertEquals(0, shadowOf(details).getResultIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1));
        // After the report, searching for the reported post returns nothing for the reader.
        assertEquals(0, mWorld.api(mMe, "/common/bbs/querySelectBssController", "content", "低价代办年检", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").size());

        // mMain comes from startAppAtNewestPost above.
        final ActivityController<MyBbsListActivity> myPosts = openMyPosts(mMain);
        waitForText(myPosts.get(), "我的旧车出售");
        clickText(myPosts.get().getWindow().getDecorView(), "我的旧车出售");
        final DetailsActivity mine = BbsWorld.start(DetailsActivity.class).get();
        waitForText(mine, "我的旧车出售");
        // A video page: the player's view instead of the images.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_video).getVisibility());
        mine.findViewById(R.id.view_more).performClick();
        final Dialog more = dialogWith("删除");
        // For the user's own post the more dialog hides 举报 and offers 删除 (tv_sc).
        assertFalse(more.findViewById(R.id.tv_jb).isShown());
        more.findViewById(R.id.tv_sc).performClick();
        waitFor("deleted", mine::isFinishing);
        // Pausing and resuming makes the list reload without the deleted post.
        myPosts.pause().resume();
        waitFor("left my posts", () ->
        {
            layout(myPosts.get());
            return findText(myPosts.get().getWindow().getDecorView(), "我的旧车出售") == null;
        });
        // The server keeps no posts of mine.
        assertEquals(0, mWorld.api(mMe, "/common/bbs/queryMyBssController", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").size());
    }

    @Test
    public void videoDetailViewPlaysThePostStopsWhenTakenAwayAndHandsTheReportedPositionBack() throws Exception
    {
        final String id = mWorld.api(mWorld.newUser("广告号"), "/bbs/addBbs", "categoryId", "2", "content", "低价代办年检",
                "type", "2", "imgs", "http://127.0.0.1/files/a.mp4", "coverImg", "http://127.0.0.1/files/a.jpg")
                .getAsJsonObject().get("bbsId").getAsString();
        // A bare host activity that carries position 3, which the view must hand back as its
        // result.
        final Activity page = Robolectric.buildActivity(TextActivity.class, new Intent().putExtra(TextActivity.EXTRA_CONTENT, "")
                .putExtra(BbsDetailActivity.EXTRA_BBS_POSITION, 3)).setup().get();
        final DetailVideoView view = new DetailVideoView(page, null);
        // the view's player is tagged with what the view's toString() was when it was made
        final String tag = view.toString();
        final ViewGroup content = page.findViewById(android.R.id.content);
        content.addView(view);
        final List<IPlaySDK.PlayState> states = new ArrayList<>();
        // Records each player state, and its tag matches the view's, so the stream routes this
        // view's player events here.
        final IPlaySDK.PlayStateChangeCallback player = new IPlaySDK.PlayStateChangeCallback()
        {
            @Override
            public void onPlayStateChanged(IPlaySDK.PlayState playState)
            {
                states.add(playState);
            }

            @Override
            public Object getTagForStream(Class<? extends FStream> clazz)
            {
                return tag;
            }
        };
        // Unregistered in finally, so the callback cannot outlive the test even if an assertion
        // fails.
        FStreamManager.getInstance().register(player);
        try
        {
            // Binding a video post starts playback, so the last recorded state is Playing.
            view.setBbsModel(new Gson().fromJson(mWorld.api(mMe, "/common/bbs/queryBbsAndComment", "id", id), BbsModel.class));
            assertEquals(IPlaySDK.PlayState.Playing, states.get(states.size() - 1));

            view.findViewById(R.id.view_more).performClick();
            dialogWith("举报").findViewById(R.id.tv_jb).performClick();
            dialogWith("确定举报").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
            waitFor("reported", () -> "您的反馈已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            ((FTitle) view.findViewById(R.id.view_title)).getItemLeft().performClick();
            assertEquals(3, shadowOf(page).getResultIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1));

            // Taking the view out of its parent stops the player, which ends in Idle.
            content.removeView(view);
            BbsWorld.idle();
            assertEquals(IPlaySDK.PlayState.Idle, states.get(states.size() - 1));
        } finally
        {
            FStreamManager.getInstance().unregister(player);
        }
    }

    @Test
    public void ownPostPinIsOrderedAndEndsUnpaid() throws Exception
    {
        // The post is published after the app starts, so it is reached through search rather than
        // the feed.
        final MainActivity main = BbsWorld.startApp();
        final String id = publishThroughApi(mMe, "二手座椅转让");
        // Searched for from the home tab, then tapped in the results.
        main.findViewById(R.id.fl_search).performClick();
        final Activity search = BbsWorld.start(SearchBbsActivity.class).get();
        final EditText input = search.findViewById(R.id.et_content);
        input.setText("二手座椅转让");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final Activity results = BbsWorld.start(BbsSearchResultListActivity.class).get();
        waitForText(results, "二手座椅转让");
        results.findViewById(R.id.view_bbs_item).performClick();
        final BbsDetailActivity detail = BbsWorld.start(BbsDetailActivity.class).get();
        waitForText(detail, "二手座椅转让");

        detail.findViewById(R.id.view_more).performClick();
        // tv_zd in the more dialog opens the pin screen.
        dialogWith("删除").findViewById(R.id.tv_zd).performClick();
        final BbsTopActivity top = BbsWorld.start(BbsTopActivity.class).get();
        top.findViewById(R.id.ll_top_platform).performClick();
        // The platform pin option shows its priced choice, 首页置顶1天, once loaded.
        waitForText(top, "首页置顶1天");
        top.findViewById(R.id.tv_set_top).performClick();
        dialogWith("支付宝").findViewById(R.id.ll_alipay).performClick();
        // Billing never pays in tests, so the order ends with the cancelled toast.
        waitFor("billing answered", () -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The post is still not pinned, because the order was never paid.
        assertEquals(0, mWorld.api(mMe, "/common/bbs/queryBbsAndComment", "id", id).getAsJsonObject().get("isTop").getAsInt());
    }
}
