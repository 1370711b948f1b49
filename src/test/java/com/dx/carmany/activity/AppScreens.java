/*
 * Shared helpers for the screen tests. An instance starts a Server on a free loopback port and
 * points the app's api.url and xmpp.host at it. close logs out a stored user, clears the server's
 * chat accounts and stops it. The static helpers build activities with Robolectric, click views
 * and type text, then run the main looper for 50 ms so posted work runs. A screen opened from
 * another appears only as a started Intent, which started turns into a live activity.
 */
package com.dx.carmany.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.app.App;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModelDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * The account, people and car screens' tests: the server replacement on a loopback port that the app is pointed at
 * (AppSettings), and the moves of a user on the screens.
 */
final class AppScreens
{
    final Server server;

    AppScreens()
    {
        // Port 0 makes the server take any free port, and getPort then gives the one taken.
        server = Server.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort());
        System.setProperty("xmpp.host", "127.0.0.1");
    }

    void close()
    {
        // Logs out only when a user is stored.
        if (UserModelDao.query() != null)
            App.getInstance().logout();
        // Accounts are set on Server statically, so they are reset here for the next test.
        Server.setAccounts(null);
        server.stop();
    }

    /**
     * A file in the device's storage, as a gallery would list it.
     */
    static File photo(String name) throws Exception
    {
        final File file = new File(Environment.getExternalStorageDirectory(), name);
        // Copies the bytes of a drawable into the file, overwriting any file of that name.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.ic_friend_chat);
             FileOutputStream out = new FileOutputStream(file))
        {
            out.write(in.readAllBytes());
        }
        return file;
    }

    /**
     * Starts a screen with a plain Intent, as the screens that open it do.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> clazz)
    {
        // setup runs the activity through create, start and resume.
        final ActivityController<T> controller = Robolectric.buildActivity(clazz, new Intent(RuntimeEnvironment.getApplication(), clazz)).setup();
        idle();
        return controller;
    }

    /**
     * The screen that the last one started (or starts once its request answered).
     */
    static <T extends Activity> ActivityController<T> started(Class<T> clazz)
    {
        // peek leaves the Intent in place while polling; getNextStartedActivity below then takes
        // it off, so the next call sees the following one.
        waitFor("started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when a different screen was started.
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        final ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        idle();
        return controller;
    }

    static void click(View view)
    {
        assertNotNull(view);
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue(view.performClick());
        idle();
    }

    static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view with this id in the dialog on top.
     */
    static void clickInDialog(int id)
    {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.findViewById(id));
    }

    /**
     * Whether the screen shows its progress dialog (a request is going on).
     */
    static boolean busy(BaseActivity activity)
    {
        // A screen that never made a progress view counts as not busy.
        return activity.getProgressView() != null && ((Dialog) activity.getProgressView().getDialoger()).isShowing();
    }

    static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle()
    {
        // Moves the main looper's clock 50 ms ahead, running the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main looper, its clock going along, until the condition holds (15 s at most).
     */
    static void waitFor(String what, BooleanSupplier condition)
    {
        idle();
        ChatWorld.runUntil(what, condition);
    }

    static TextView findText(View view, String text)
    {
        // Searches depth-first and returns the first shown TextView whose whole text equals the
        // given one; isShown is false for hidden views and for views under hidden parents, so both
        // are skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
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
        // null when no such view exists.
        return null;
    }

    static TextView findText(Activity activity, String text)
    {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
