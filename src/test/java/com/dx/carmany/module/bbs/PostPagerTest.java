package com.dx.carmany.module.bbs;

import static com.dx.carmany.module.bbs.BbsWorld.dialogWith;
import static com.dx.carmany.module.bbs.BbsWorld.findText;
import static com.dx.carmany.module.bbs.BbsWorld.layout;
import static com.dx.carmany.module.bbs.BbsWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.DetailsActivity;
import com.dx.carmany.activity.MyBbsListActivity;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.common.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My posts and the post details pager that the lists open.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPagerTest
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

    private void publish(UserModel author, String content, String type, String imgs, String cover) throws Exception
    {
        mWorld.api(author, "/bbs/addBbs", "categoryId", "2", "content", content, "type", type, "imgs", imgs, "coverImg", cover);
    }

    private static void waitForText(Activity activity, String text)
    {
        waitFor("shows " + text, () ->
        {
            layout(activity);
            return findText(activity.getWindow().getDecorView(), text) != null;
        });
    }

    @Test
    public void myPostsListMinesAndOpenThemInTheDetailsPager() throws Exception
    {
        publish(mMe, "周末自驾的视频", "2", "http://127.0.0.1/files/a.mp4", "http://127.0.0.1/files/a.jpg");
        publish(mWorld.newUser("老李"), "别人的帖子", "1", "", "");

        final MyBbsListActivity mine = Robolectric.buildActivity(MyBbsListActivity.class).setup().get();
        waitForText(mine, "周末自驾的视频");
        ((View) findText(mine.getWindow().getDecorView(), "周末自驾的视频").getParent()).performClick();

        final DetailsActivity details = BbsWorld.start(DetailsActivity.class).get();
        waitForText(details, "周末自驾的视频");
        // A video page: the player's view instead of the images.
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_video).getVisibility());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) details.findViewById(R.id.view_list)).getAdapter().getItemCount());
    }

    @Test
    public void pagerStartsAtTheTappedPostAndAnswersAReportWithItsPosition() throws Exception
    {
        final UserModel author = mWorld.newUser("老李");
        publish(author, "第一篇", "1", "", "");
        publish(author, "第二篇", "1", "", "");
        publish(author, "第三篇", "1", "", "");

        // The feed (newest first) was tapped at its second post.
        final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                        .putExtra(DetailsActivity.EXTRA_INDEX, "1")
                        .putExtra(DetailsActivity.EXTRA_TYPE, "1")
                        .putExtra(DetailsActivity.EXTRA_CATEGORY_ID, "0")).setup().get();
        waitForText(details, "第二篇");

        details.findViewById(R.id.ll_like).performClick();
        waitFor("liked", () -> "1".equals(((TextView) details.findViewById(R.id.tv_like_num)).getText().toString()));

        details.findViewById(R.id.view_more).performClick();
        dialogWith("举报").findViewById(R.id.tv_jb).performClick();
        dialogWith("确定举报").findViewById(R.id.lib_dialogview_tv_confirm).performClick();
        waitFor("reported", () -> "您的反馈已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        details.finish();
        assertEquals(BbsDetailActivity.RESULT_CODE_DETAIL, shadowOf(details).getResultCode());
        assertEquals(1, shadowOf(details).getResultIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1));
    }
}
