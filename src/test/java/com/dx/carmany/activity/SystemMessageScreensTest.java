/*
 * Checks the system message list and detail screens against messages the server replacement sends
 * to a newly registered, logged-in user. setUp registers and logs in before any screen starts, so
 * the list requests carry that user. One test opens a message from its row; the other fills a
 * first page, scrolls to its end and pulls up with synthetic touches to load the next, then checks
 * the stored newest message. pullUp feeds a down, two moves and an up to the refresh view and then
 * lets the main looper run.
 */
package com.dx.carmany.activity;

import static com.dx.carmany.activity.AppScreens.click;
import static com.dx.carmany.activity.AppScreens.findText;
import static com.dx.carmany.activity.AppScreens.idle;
import static com.dx.carmany.activity.AppScreens.start;
import static com.dx.carmany.activity.AppScreens.started;
import static com.dx.carmany.activity.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.dao.SystemMessageModelDao;
import com.dx.carmany.module.chat.ChatWorld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The system messages the server sent the user: listed page by page, read one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageScreensTest
{
    private AppScreens mScreens;
    private String mMobile;

    @Before
    public void setUp()
    {
        mScreens = new AppScreens();
        mMobile = ChatWorld.newMobile();
        ChatWorld.register(mScreens.server, mMobile, "小张");
        ChatWorld.login(mMobile);
    }

    @After
    public void tearDown()
    {
        mScreens.close();
    }

    @Test
    public void systemMessageIsListedAndRead()
    {
        // The message is on the server before the list opens, so the first load includes it.
        mScreens.server.sendMessage(mMobile, "年检提醒", "<p>您的爱车即将到期年检。</p>");
        final SystemMessageListActivity messages = start(SystemMessageListActivity.class).get();
        final RecyclerView list = messages.findViewById(R.id.rv_content);
        waitFor("listed", () -> findText(list, "年检提醒") != null);
        // The stored message is the newest one listed, whose title the test just sent.
        assertEquals("年检提醒", SystemMessageModelDao.query().getTitle());

        // Three parents up from the title text is the clickable row in its layout.
        click((View) findText(list, "年检提醒").getParent().getParent().getParent());
        final SystemMessageDetailActivity detail = started(SystemMessageDetailActivity.class).get();
        assertNotNull(findText(detail.findViewById(R.id.view_title), "年检提醒"));
    }

    @Test
    public void nextPageKeepsTheNewestMessageStored()
    {
        // Ten messages fill the first page; the register message is older and lands on the next
        // one.
        for (int i = 1; i <= 10; i++)
        {
            mScreens.server.sendMessage(mMobile, "消息" + i, "内容" + i);
        }
        final SystemMessageListActivity messages = start(SystemMessageListActivity.class).get();
        final RecyclerView list = messages.findViewById(R.id.rv_content);
        // ten rows and the footer
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);

        // to the end of the list, then pull up for the next page (the register message)
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets the scroll settle so the gesture reaches a list already at its end.
        idle();
        pullUp(messages.findViewById(R.id.view_refresh));
        // Twelve items are the ten rows, the register message and the footer.
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        // Loading an older page leaves the stored newest message as the tenth one sent.
        assertEquals("消息10", SystemMessageModelDao.query().getTitle());
    }

    private static void pullUp(View view)
    {
        // All events share one down time, as a single gesture does.
        final long time = SystemClock.uptimeMillis();
        final float x = view.getWidth() / 2f;
        // The drag starts ten pixels above the view's bottom and moves up 100 and then 300 pixels,
        // a pull up.
        final float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Runs the load the gesture started before the caller waits on the list.
        idle();
    }
}
