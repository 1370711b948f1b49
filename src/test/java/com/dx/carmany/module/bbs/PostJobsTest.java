package com.dx.carmany.module.bbs;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.layout;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.bbs.activity.BbsCategoryListActivity;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.activity.BbsPublishActivity;
import com.dx.carmany.module.bbs.activity.BbsPublishVideoActivity;
import com.dx.carmany.module.bbs.activity.BbsSearchResultListActivity;
import com.dx.carmany.module.bbs.activity.BbsTopActivity;
import com.dx.carmany.module.bbs.activity.SearchBbsActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.dx.carmany.videorecord.TCVideoRecordActivity;
import com.google.gson.JsonObject;
import com.sd.lib.title.FTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Posts, as the app's user publishes, reads and handles them, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest
{
    private BbsWorld mWorld;
    private UserModel mMe;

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

    private static BbsCategoryModel category()
    {
        final BbsCategoryModel model = new BbsCategoryModel();
        model.setId("2");
        model.setName("用车交流");
        return model;
    }

    private static Intent intent(Class<? extends Activity> clazz)
    {
        return new Intent(RuntimeEnvironment.getApplication(), clazz);
    }

    private static void clickTitleRight(Activity activity)
    {
        ((FTitle) activity.findViewById(R.id.view_title)).getItemRight().performClick();
    }

    /**
     * The category's feed (the list a category tab of the home page shows).
     */
    private static Activity openFeed()
    {
        final Activity feed = Robolectric.buildActivity(BbsCategoryListActivity.class, intent(BbsCategoryListActivity.class)
                .putExtra(BbsCategoryListActivity.EXTRA_BBS_TYPE, "1")
                .putExtra(BbsCategoryListActivity.EXTRA_BBS_CATEGORY_ID, "2")
                .putExtra(BbsCategoryListActivity.EXTRA_BBS_CATEGORY_NAME, "用车交流")).setup().get();
        BbsWorld.idle();
        return feed;
    }

    private static void waitForText(Activity activity, String text)
    {
        waitFor("shows " + text, () ->
        {
            layout(activity);
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
    }

    private String publishThroughApi(UserModel author, String content) throws Exception
    {
        return mWorld.api(author, "/bbs/addBbs", "categoryId", "2", "content", content, "type", "1")
                .getAsJsonObject().get("bbsId").getAsString();
    }

    /**
     * The post as the app's user reads it: searched for, then tapped in the results.
     */
    private BbsDetailActivity openThroughSearch(String keyword)
    {
        final Activity search = Robolectric.buildActivity(SearchBbsActivity.class).setup().get();
        final EditText input = search.findViewById(R.id.et_content);
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        final Activity results = BbsWorld.start(BbsSearchResultListActivity.class).get();
        waitForText(results, keyword);
        results.findViewById(R.id.view_bbs_item).performClick();
        final BbsDetailActivity detail = BbsWorld.start(BbsDetailActivity.class).get();
        waitForText(detail, keyword);
        return detail;
    }

    @Test
    public void imagePostIsPublishedAndShowsInTheFeed() throws Exception
    {
        BbsWorld.newPicture("post_1.jpg");
        final BbsPublishActivity publish = Robolectric.buildActivity(BbsPublishActivity.class, intent(BbsPublishActivity.class)
                .putExtra(BbsPublishActivity.EXTRA_CATEGORY_MODEL, category())).setup().get();
        // The forum's rules come first.
        dialogWith("发帖规则").findViewById(R.id.lib_dialogview_tv_confirm).performClick();

        ((EditText) publish.findViewById(R.id.et_content)).setText("新车提车，分享一下");
        layout(publish);
        ((View) publish.findViewById(R.id.iv_add).getParent()).performClick();
        BbsWorld.pickAll();
        clickTitleRight(publish);
        // Compressed, uploaded and published; the app offers to pin it.
        dialogWith("发布成功").findViewById(R.id.tv_cancel).performClick();
        assertTrue(publish.isFinishing());

        final JsonObject post = mWorld.api(mMe, "/common/bbs/queryMyBssController", "pageNo", "1", "pageSize", "10")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, post.get("type").getAsInt());
        assertTrue(post.get("imgs").getAsString(), post.get("imgs").getAsString().contains("/files/"));
        waitForText(openFeed(), "新车提车，分享一下");
    }

    @Test
    public void recordedVideoIsUploadedAndPublished() throws Exception
    {
        // What the recorder hands over: the video file and its cover frame.
        final File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "record.mp4");
        try (FileOutputStream out = new FileOutputStream(video))
        {
            out.write(new byte[2048]);
        }
        final String cover = BbsWorld.newPicture("record_cover.jpg");
        Robolectric.buildActivity(TCVideoRecordActivity.class, intent(TCVideoRecordActivity.class)
                .putExtra(TCVideoRecordActivity.EXTRA_CATEGORY_MODEL, category())
                .putExtra(TCVideoRecordActivity.EXTRA_VIDEO_PATH, video.getAbsolutePath())
                .putExtra(TCVideoRecordActivity.EXTRA_COVER_PATH, cover)).setup();

        final BbsPublishVideoActivity publish = BbsWorld.start(BbsPublishVideoActivity.class).get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末自驾的视频");
        clickTitleRight(publish);
        dialogWith("发布成功").findViewById(R.id.tv_cancel).performClick();

        final JsonObject post = mWorld.api(mMe, "/common/bbs/queryMyBssController", "pageNo", "1", "pageSize", "10")
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, post.get("type").getAsInt());
        assertTrue(post.get("imgs").getAsString().endsWith(".mp4"));
        assertTrue(post.get("coverImg").getAsString().endsWith(".jpg"));
        waitForText(openFeed(), "周末自驾的视频");
    }

    @Test
    public void openedPostIsLikedCommentedAndRepliedAndTheCountsFollow() throws Exception
    {
        final UserModel author = mWorld.newUser("老李");
        final String id = publishThroughApi(author, "保养心得分享");
        mWorld.api(author, "/bbs/addTCarBbsComment", "bbsId", id, "content", "欢迎交流", "type", "1");
        final BbsDetailActivity detail = openThroughSearch("保养心得分享");
        final TextView likes = detail.findViewById(R.id.tv_like_num);
        final TextView comments = detail.findViewById(R.id.tv_message_num);
        assertEquals("0", likes.getText().toString());
        assertEquals("1", comments.getText().toString());

        detail.findViewById(R.id.ll_like).performClick();
        waitFor("liked", () -> "1".equals(likes.getText().toString()));

        detail.findViewById(R.id.ll_comment).performClick();
        send("写得很详细");
        waitFor("commented", () -> "2".equals(comments.getText().toString()));

        // The comment list; tapping the author's comment replies to it.
        detail.findViewById(R.id.ll_message).performClick();
        waitForText(detail, "写得很详细");
        ((View) findText(detail.getWindow().getDecorView(), "欢迎交流").getParent().getParent()).performClick();
        send("谢谢分享");
        waitFor("replied", () -> "3".equals(comments.getText().toString()));
        waitForText(detail, "谢谢分享");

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
        final Dialog input = dialogWith("发送");
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        BbsWorld.tap(input.findViewById(R.id.tv_send));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception
    {
        publishThroughApi(mWorld.newUser("老李"), "轮胎怎么选");
        final BbsDetailActivity detail = openThroughSearch("轮胎怎么选");
        detail.findViewById(R.id.ll_comment).performClick();
        final Dialog input = dialogWith("发送");
        final View send = input.findViewById(R.id.tv_send);
        assertFalse(send.isEnabled());
        ((EditText) input.findViewById(R.id.et_content)).setText("   ");
        assertFalse(send.isEnabled());
        BbsWorld.tap(send);
        Thread.sleep(300);
        BbsWorld.idle();

        assertEquals("0", ((TextView) detail.findViewById(R.id.tv_message_num)).getText().toString());
        ((EditText) input.findViewById(R.id.et_content)).setText("好问题");
        assertTrue(send.isEnabled());
    }

    @Test
    public void reportedPostLeavesTheReadersListAndTheAuthorDeletesHers() throws Exception
    {
        publishThroughApi(mWorld.newUser("广告号"), "低价代办年检");
        final BbsDetailActivity detail = openThroughSearch("低价代办年检");
        detail.findViewById(R.id.view_more).performClick();
        dialogWith("举报").findViewById(R.id.tv_jb).performClick();
        dialogWith("确定举报").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
        waitFor("reported", () -> "您的反馈已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The list that opened it drops the post at its position.
        assertEquals(BbsDetailActivity.RESULT_CODE_DETAIL, shadowOf(detail).getResultCode());
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1));
        assertEquals(0, mWorld.api(mMe, "/common/bbs/querySelectBssController", "content", "低价代办年检", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").size());

        publishThroughApi(mMe, "我的旧车出售");
        final BbsDetailActivity mine = openThroughSearch("我的旧车出售");
        mine.findViewById(R.id.view_more).performClick();
        final Dialog more = dialogWith("删除");
        assertFalse(more.findViewById(R.id.tv_jb).isShown());
        more.findViewById(R.id.tv_sc).performClick();
        waitFor("deleted", mine::isFinishing);
        assertEquals(0, mWorld.api(mMe, "/common/bbs/queryMyBssController", "pageNo", "1")
                .getAsJsonObject().getAsJsonArray("list").size());
        assertNull(findText(openFeed().getWindow().getDecorView(), "我的旧车出售"));
    }

    @Test
    public void ownPostPinIsOrderedAndEndsUnpaid() throws Exception
    {
        final String id = publishThroughApi(mMe, "二手座椅转让");
        final BbsDetailActivity detail = openThroughSearch("二手座椅转让");
        detail.findViewById(R.id.view_more).performClick();
        dialogWith("删除").findViewById(R.id.tv_zd).performClick();

        final BbsTopActivity top = BbsWorld.start(BbsTopActivity.class).get();
        top.findViewById(R.id.ll_top_platform).performClick();
        waitForText(top, "首页置顶1天");
        top.findViewById(R.id.tv_set_top).performClick();
        dialogWith("支付宝").findViewById(R.id.ll_alipay).performClick();
        waitFor("billing answered", () -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals(0, mWorld.api(mMe, "/common/bbs/queryBbsAndComment", "id", id).getAsJsonObject().get("isTop").getAsInt());
    }
}
