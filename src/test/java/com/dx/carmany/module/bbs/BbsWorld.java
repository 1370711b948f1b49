/*
 * Gives the posts tests a whole world to run in: a local server, users registered and logged in,
 * API calls made as other users, and simulated touches, layout and looper idling. The constructor
 * starts the server and writes its address into system properties, so a world must exist before
 * any activity is built; close must run after each test. Nearly every screen helper rests on
 * waitFor, which advances the main looper and sleeps in small steps until a condition holds, so
 * network answers from other threads can arrive. Activities the app starts are picked up from the
 * shadow application's queue by start.
 */
package com.dx.carmany.module.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.SplashActivity;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.album.app.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * The world of the posts and auctions tests: the server replacement the app talks to, users registered and logged in
 * through the app's own requests, other users acting from their own devices (plain API calls), and the ways a person
 * uses the screens (taps, the album picker, dialogs).
 */
public final class BbsWorld
{
    /**
     * Started in the constructor and stopped in close; every URL in this class is built from its
     * port.
     */
    public final Server server;

    public BbsWorld()
    {
        // The port given is 0 and the real one is always read back through getPort, so the
        // properties carry whatever port the server holds.
        server = Server.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort());
        // Only the host is set here; no XMPP port is written.
        System.setProperty("xmpp.host", "127.0.0.1");
    }

    public void close()
    {
        // Undoes what login stored with insertOrUpdate before the server stops, so the stored user
        // does not reach the next world.
        UserModelDao.delete();
        server.stop();
    }

    /**
     * The app as a person starts it, its permissions granted: the launcher's splash, then the main screen it opens
     * (its home tab shows the categories and the feed).
     */
    public static MainActivity startApp()
    {
        // Granted before the splash is built, since its create, start and resume all run inside
        // the setup call that follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher intent is built by hand because Robolectric starts nothing itself; the
        // activity the splash starts waits in the shadow queue for start below.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        // start polls until the splash has started an activity and fails if that activity is not
        // MainActivity.
        final MainActivity main = start(MainActivity.class).get();
        // Loaded once the home tab shows: the categories, which its publish dialog offers.
        waitFor("home categories", () ->
        {
            // Laid out on every poll, since findText only matches shown views and lists make rows
            // only after a layout pass.
            layout(main);
            return findText(main.getWindow().getDecorView(), "用车交流") != null;
        });
        return main;
    }

    /**
     * Registers a user through the app's requests (SMS code, register, login).
     */
    public UserModel newUser(String userName)
    {
        // Registration and login both go through ChatWorld with the same mobile, so the returned
        // model is the one the login answered.
        final String mobile = ChatWorld.newMobile();
        ChatWorld.register(server, mobile, userName);
        return ChatWorld.requestLogin(mobile);
    }

    /**
     * The app's logged-in user from now on, kept as App.processLogin keeps it (the chat login is no part of these jobs).
     */
    public static void login(UserModel user)
    {
        // Only stores the model; the app sees it as logged in from the next read of UserModelDao.
        UserModelDao.insertOrUpdate(user);
    }

    /**
     * Calls the API as a user on another device; returns the envelope's data, fails on another code.
     */
    public JsonElement api(UserModel user, String path, String... params) throws IOException
    {
        final JsonObject body = new JsonObject();
        // params are name/value pairs: ("pageNo", "1", "pageSize", "10") becomes
        // {"pageNo":"1","pageSize":"10"}, all as strings.
        for (int i = 0; i < params.length; i += 2)
            body.addProperty(params[i], params[i + 1]);
        final HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + Server.API + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // A null user sends no accessToken header; otherwise the token is the user's dxId.
        if (user != null)
            c.setRequestProperty("accessToken", user.getDxId());
        try (OutputStream out = c.getOutputStream())
        {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, so only a successful reply reaches the
        // code check.
        final JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // The whole envelope is the failure message, so a non-zero code shows the server's full
        // answer.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.get("data");
    }

    /**
     * A picture in the device's storage, where the album finds it.
     */
    public static String newPicture(String name) throws IOException
    {
        // The app's external files directory, the same one the video test writes record.mp4 into.
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Makes sure the directory exists before the stream opens, or FileOutputStream would
        // throw.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // A small solid bitmap, compressed at quality 90, is enough to make a real, decodable
            // JPEG.
            final Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2D7FF9);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * In the album picker that the app just opened: taps every file found, and "完成" where several may be picked.
     */
    public static void pickAll()
    {
        // The picker is the activity the app started last; start fails if something else was
        // started.
        final AlbumActivity album = start(AlbumActivity.class).get();
        final GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // Waits until the album has listed at least one file, since the count starts at zero.
        waitFor("album lists the files", () -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            grid.getAdapter().getView(i, null, grid).performClick();
        // findText matches substrings, so this prefix finds the done label whatever it holds after
        // the bracket; where it is absent, the clicks alone must finish the album.
        final TextView done = findText(album.getWindow().getDecorView(), "完成(");
        if (done != null)
            done.performClick();
        // The picker finishing is taken as the sign that the app got its answer.
        waitFor("album answered", album::isFinishing);
    }

    /**
     * Creates, starts and shows the activity the app started last (it must be of this class).
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> clazz)
    {
        // An array, so the lambda can keep the intent; getNextStartedActivity removes each intent
        // it returns, so it is asked only until one is found.
        final Intent[] started = new Intent[1];
        waitFor(clazz.getSimpleName() + " started", () ->
        {
            if (started[0] == null)
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        // Compares class names, so a different activity started first fails the test here.
        assertEquals(clazz.getName(), started[0].getComponent().getClassName());
        // setup runs create, start, post-create, resume and makes the window visible.
        return Robolectric.buildActivity(clazz, started[0]).setup();
    }

    /**
     * The shown dialog whose views hold this text, null when there is none.
     */
    public static Dialog findDialog(String text)
    {
        // Every match is checked and the last shown one is kept.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            // The shadow lists dialogs once shown, so isShowing drops those closed since.
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null)
                found = dialog;
        }
        return found;
    }

    /**
     * Waits for the dialog whose views hold this text.
     */
    public static Dialog dialogWith(String text)
    {
        waitFor("dialog with " + text, () -> findDialog(text) != null);
        // Searched again because waitFor only asserts and returns nothing.
        return findDialog(text);
    }

    /**
     * A tap as a finger makes it (down and up), which a disabled view ignores, unlike performClick.
     */
    public static void tap(View view)
    {
        // Both events share one down time, with the up 10 ms later, at (1, 1) near the view's
        // top-left corner.
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idled so clicks and anything they posted run before the caller checks.
        idle();
    }

    /**
     * A finger pulling the list down from its top (a refresh).
     */
    public static void pullDown(View view)
    {
        // The finger goes from y 100 to y 600, 500 px down over 100 ms, in one move.
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        idle();
    }

    /**
     * Measures and lays the view tree out at a phone's size, so lists make their rows.
     */
    public static void layout(Activity activity)
    {
        final View decor = activity.getWindow().getDecorView();
        // Exact 1080 x 1920 specs, so every list gets a full screen of height to fill with rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /**
     * Depth-first and in child order; the root itself counts, and the first match wins.
     */
    public static <T extends View> T find(View root, Class<T> clazz)
    {
        if (clazz.isInstance(root))
            return clazz.cast(root);
        if (root instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final T found = find(group.getChildAt(i), clazz);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The shown view whose text holds this text.
     */
    public static TextView findText(View root, String text)
    {
        // isShown needs the view and all its parents visible and attached; contains matches
        // substrings, so "完成(" finds a longer label.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final TextView found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Runs only tasks already due; delayed ones need waitFor's idleFor.
     */
    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds (15 s at most).
     */
    public static void waitFor(String what, BooleanSupplier condition)
    {
        // A wall-clock deadline of 15000 ms, since the looper's clock is moved by the code itself.
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            // idleFor moves the looper clock 10 ms to run delayed tasks; the sleep gives other
            // threads, such as the server's, real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                // Turned into an unchecked exception so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }
}
