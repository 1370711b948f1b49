/*
 * Drives one app hosted in Robolectric from typed commands by acting as both the person and the
 * Android system around it. run prepares the phone (granted permissions, a fake camera, a monitor
 * recording who starts what) and starts the launcher. Each command then finds views through
 * windows and find, acts on them with clicks, touches or keys, and calls settle. settle advances
 * the main looper in 10 ms steps while sweep turns the app's requested starts and finishes into
 * lifecycle calls. mStack, mOutside and mHome are the state every part shares, and printScreen
 * reads them after every command, all on the one test thread.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app as a phone runs it, driven by typed lines: Robolectric makes App, this class starts the manifest's launcher
 * and then plays the system's part (starts the activities the app asks for, pauses, resumes and destroys them, hands
 * results back) while it reads commands from standard input and prints the screen after each. Nothing in it knows a
 * screen of the app. Run by {@link AppHost} through JUnit; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a phone (legacy graphics decode no file an ImageView is given)
public class AppSession
{
    /**
     * Printed for an unknown command and when a command lacks its name argument.
     */
    private static final String HELP = "commands: screen | click <id or text> [n] | type <id> <text> | back | wait <ms>"
            + " | key <id> enter|search|go|send|next|done | hold <id> [ms] | drag <id> down|up"
            + " | start <activity class> | put <file> | answer <file> | cancel | home | notification [n]"
            + " | push <title> <extras JSON> | quit";
    /** How long the app runs after each command before the screen is printed. */
    private static final long SETTLE_MS = 500;

    /**
     * The task, bottom first, top() being the last element; entries leave it only in
     * sweepFinished, once their activity is finishing.
     */
    private final List<Entry> mStack = new ArrayList<>();
    private Application mApp;
    /**
     * Number of toasts already printed; printScreen prints only those shown after it and then
     * moves it up to the total.
     */
    private int mToastCount;
    /** A request that left the app for another (gallery, camera, crop), waiting for the person's answer. */
    private Entry mOutside;
    /** The home key was pressed: the app is in the background until an activity of it comes to the front. */
    private boolean mHome;
    /**
     * Number of the last push; each push takes the next one as both its PendingIntent request code
     * and its notification id.
     */
    private int mPushCount;
    /**
     * Class name of the manifest's first launcher activity, null without one; start compares
     * against it to bring back a running task instead of stacking a second launcher.
     */
    private String mLauncher;
    /** Who asked for each activity start (the activity whose startActivity it was), until the start is made. */
    private final Map<Intent, Context> mStarters = new IdentityHashMap<>();
    /** Where in its text the view that find gave holds the clickable span it was found by, or -1. */
    private int mFoundSpan;

    /** An activity of the task, with the intent it was started with and who waits for its result. */
    private static final class Entry
    {
        /**
         * Null only for the entry parked in mOutside, whose request left the app, so activity() is
         * never called on that entry.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 when no result was asked for; sweepFinished delivers a result only for 0 and up.
         */
        final int requestCode;
        /**
         * Receives the result through deliverResult, which drops it when this is null or already
         * off the task.
         */
        final Entry caller;
        /**
         * True once stop ran, so pause and stop are not repeated, and an entry coming back to the
         * top is restarted before it resumes.
         */
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller)
        {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity()
        {
            return controller.get();
        }
    }

    /**
     * The whole session as one JUnit test: it returns on quit or end of input after finishing
     * every activity, so AppHost's exit code reflects only failures that escaped the command loop.
     */
    @Test
    public void run() throws Exception
    {
        mApp = RuntimeEnvironment.getApplication();
        System.out.println("application: " + mApp.getClass().getName());
        // The person allows what the manifest asks for, as on a phone's permission prompts.
        final PackageInfo packageInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (packageInfo.requestedPermissions != null)
        {
            // Granted all at once up front, so the app's permission checks succeed with no prompt
            // to answer.
            shadowOf(mApp).grantPermissions(packageInfo.requestedPermissions);
        }
        installCamera();
        // Returning null from onStartActivity lets every start go on as usual; the monitor only
        // records which context asked for which intent object, for sweep to look up.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor()
        {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options)
            {
                mStarters.put(intent, who);
                return null;
            }
        });

        final List<ResolveInfo> launchers = mApp.getPackageManager().queryIntentActivities(launcherIntent(), 0);
        if (launchers.isEmpty())
        {
            System.out.println("the manifest has no launcher activity");
        } else
        {
            System.out.println("launcher: " + launchers.get(0).activityInfo.name);
            mLauncher = launchers.get(0).activityInfo.name;
            // Started with requestCode -1 and no caller, so nothing waits for a result from the
            // launcher.
            start(launchActivityIntent(launchers.get(0).activityInfo.name), -1, null);
        }
        // Lets the launcher's posted work and any starts it makes run before the first screen
        // prints.
        settle(SETTLE_MS);
        printScreen();
        System.out.println(HELP);

        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true)
        {
            System.out.print("> ");
            System.out.flush();
            final String line = in.readLine();
            // Null means a closed pipe or the end of a file; both end the session like quit.
            if (line == null || line.trim().equals("quit"))
                break;
            if (System.console() == null)
            {
                // Lines from a file or a pipe are shown as if typed.
                System.out.println(line);
            }
            if (line.trim().isEmpty())
                continue;
            // Throwable is caught so a crash in the app's code or a malformed number, such as
            // "wait x", only prints, and the screen is still printed after it.
            try
            {
                command(line.trim());
            } catch (Throwable e)
            {
                printError(e);
            }
            printScreen();
        }
        // Finished from the top down; settle(0) still makes one pass, being a do-while, so
        // sweepFinished pauses, stops and destroys them.
        for (int i = mStack.size() - 1; i >= 0; i--)
        {
            mStack.get(i).activity().finish();
        }
        settle(0);
    }

    private void command(String line) throws Exception
    {
        // At most three words, the third keeping the rest of the line with its spaces: "type name
        // Jo Smith" fills the field name with "Jo Smith".
        final String[] words = line.split("\\s+", 3);
        switch (words[0])
        {
            case "screen":
                return;
            case "click":
            {
                // Only click searches text as well as id names.
                final View view = find(words, true);
                if (view != null)
                {
                    // A match on a clickable span inside a longer text is pressed at the span's
                    // first character through tapText; any other match is clicked as a whole view.
                    if (mFoundSpan >= 0)
                        tapText((TextView) view, mFoundSpan);
                    else
                        click(view);
                    settle(SETTLE_MS);
                }
                return;
            }
            case "type":
            {
                final View view = find(words, false);
                if (view instanceof EditText)
                {
                    // Focus comes first, as a person's tap would give it; the text then replaces
                    // the whole content, empty when none is given. A found view that is no
                    // EditText is only reported.
                    view.requestFocus();
                    ((EditText) view).setText(words.length > 2 ? words[2] : "");
                    settle(SETTLE_MS);
                } else if (view != null)
                {
                    System.out.println(words[1] + " is no text field");
                }
                return;
            }
            case "back":
                back();
                settle(SETTLE_MS);
                return;
            case "wait":
                // Without an argument it waits SETTLE_MS; "wait 3000" runs the app for about three
                // seconds.
                settle(words.length > 1 ? Long.parseLong(words[1]) : SETTLE_MS);
                return;
            case "start":
                if (words.length < 2)
                {
                    System.out.println("start <activity class>");
                    return;
                }
                // Goes through launchActivityIntent, so naming the launcher class while a task
                // exists brings that task back rather than stacking a new activity.
                start(launchActivityIntent(words[1]), -1, null);
                settle(SETTLE_MS);
                return;
            case "key":
                key(words);
                return;
            case "hold":
                hold(words);
                return;
            case "drag":
                drag(words);
                return;
            case "put":
                put(words);
                return;
            case "answer":
            case "cancel":
                answerOutside(words);
                return;
            case "home":
                home();
                return;
            case "notification":
                openNotification(words);
                return;
            case "push":
                push(words);
                return;
            default:
                System.out.println(HELP);
        }
    }

    private Intent launcherIntent()
    {
        // setPackage limits the query to this app's own activities.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
    }

    /** The intent the host's launcher (or a push) sends: MAIN/LAUNCHER where the manifest declares it, a new task. */
    private Intent launchActivityIntent(String className)
    {
        final Intent intent = new Intent().setClassName(mApp.getPackageName(), className);
        // Only a class the manifest lists as launcher gets MAIN/LAUNCHER, which start needs to
        // recognise a relaunch of mLauncher; any other class is started plainly by name.
        for (ResolveInfo info : mApp.getPackageManager().queryIntentActivities(launcherIntent(), 0))
        {
            if (info.activityInfo.name.equals(className))
            {
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            }
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // ---- the system's part ----

    private Entry top()
    {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * The system's activity start. An intent without a component is resolved, and one that leads
     * outside the app is parked in mOutside when it wants a result. The launcher intent while a
     * task exists only resumes that task. CLEAR_TASK with NEW_TASK finishes everything, and
     * CLEAR_TOP reuses the nearest live instance of the class. Otherwise the previous top is
     * paused, the new activity set up and the previous one stopped, in that order.
     */
    private void start(Intent intent, int requestCode, Entry caller)
    {
        // An explicit intent names its class; an implicit one is resolved against the package
        // manager.
        String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (className == null)
        {
            final ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            // Nothing resolving, or an activity of another package such as the camera registered
            // in installCamera, counts as leaving the app.
            if (info == null || !info.activityInfo.packageName.equals(mApp.getPackageName()))
            {
                System.out.println("(outside the app: " + intent + ")");
                // Only a start asking for a result waits in mOutside; one without a result is just
                // reported.
                if (requestCode >= 0)
                {
                    if (mOutside != null)
                    {
                        // a newer request takes the place of one still waiting, which is cancelled
                        deliverResult(mOutside.caller, mOutside.intent, Activity.RESULT_CANCELED, null);
                    }
                    mOutside = new Entry(null, intent, requestCode, caller);
                }
                return;
            }
            className = info.activityInfo.name;
        }

        final Class<? extends Activity> activityClass;
        try
        {
            // A class that exists but is no Activity throws ClassCastException here, which is not
            // caught and reaches the handler in settle or run.
            activityClass = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e)
        {
            System.out.println("cannot start " + className + ": no such class in the app");
            // A caller waiting for a result gets RESULT_CANCELED, so it is not left waiting.
            deliverResult(caller, intent, Activity.RESULT_CANCELED, null);
            return;
        }

        // Any start inside the app brings it out of the background.
        mHome = false;
        // Needs a running task; with an empty stack the launcher starts as a new activity below.
        if (top() != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && className.equals(mLauncher))
        {
            // the launcher's icon (or a push opening the app) brings back the app's activities as they were
            resumeTop();
            return;
        }
        final int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
        {
            // Only marked finishing; sweepFinished removes them at the next sweep, by which time
            // the new activity is already on top.
            for (Entry entry : mStack)
            {
                entry.activity().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
        {
            for (int i = mStack.size() - 1; i >= 0; i--)
            {
                // The nearest live instance of the same class from the top; a finishing one does
                // not count.
                if (mStack.get(i).activity().getClass() == activityClass && !mStack.get(i).activity().isFinishing())
                {
                    for (int j = i + 1; j < mStack.size(); j++)
                    {
                        mStack.get(j).activity().finish();
                    }
                    // Removes the finished ones above at once, so the reused entry is top again
                    // before newIntent delivers the intent and resumeTop restarts it if it was
                    // stopped.
                    sweepFinished();
                    mStack.get(i).controller.newIntent(intent);
                    resumeTop();
                    return;
                }
            }
        }

        // Reached also when CLEAR_TOP found no instance, or after CLEAR_TASK, when previous is a
        // finishing activity that still gets paused and stopped below.
        final Entry previous = top();
        if (previous != null && !previous.stopped)
        {
            previous.controller.pause();
        }
        // A copy names the class; the intent itself stays as recorded, since the result goes back by it.
        final Intent launch = new Intent(intent).setComponent(new ComponentName(mApp, activityClass));
        // buildActivity only creates the controller; no lifecycle method runs before setup.
        final Entry entry = new Entry(Robolectric.buildActivity(activityClass, launch), intent, requestCode, caller);
        mStack.add(entry);
        try
        {
            // setup drives create, start, post-create, resume and visible in one go; a throw
            // anywhere leaves the activity finishing for the next sweep to remove, and the
            // previous one is still stopped below.
            entry.controller.setup();
        } catch (Throwable e)
        {
            System.out.println(className + " failed to start:");
            printError(e);
            entry.activity().finish();
        }
        // Stopped only once the new one is up, keeping the order: pause the old one, start the new
        // one, stop the old one.
        if (previous != null && !previous.stopped)
        {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /** Runs the app for ms (its clock and real time), starting and finishing activities as it asks. */
    private void settle(long ms)
    {
        // Each pass moves the main looper's clock 10 ms and sleeps 10 ms of real time, so the two
        // clocks advance about alike: 500 ms is at most 50 passes, fewer when the app's own work
        // takes time.
        final long end = System.currentTimeMillis() + ms;
        do
        {
            try
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                sweep();
            } catch (Throwable e)
            {
                printError(e);
            }
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                // An interrupt ends settling early and keeps the flag set.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Turns the starts the app asked for since the last pass into start calls, then retires
     * finished activities and runs the work their lifecycle posted.
     */
    private void sweep()
    {
        // Robolectric hands the newest first: the step's activities start in the order they were asked for.
        final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(mApp).getNextStartedActivityForResult()) != null)
        {
            // Pops the same start from the plain started list as well, so it does not pile up
            // there.
            shadowOf(mApp).getNextStartedActivity();
            // Inserting at the front reverses the newest-first order: A then B asked for are
            // popped B, A and started A, B.
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult intent : started)
        {
            // the result goes to the activity that asked (not one that finished after asking for another)
            final Context who = mStarters.remove(intent.intent);
            // When the asking context is in no entry (the application, or none recorded), the
            // caller falls back to the top; otherwise the loop keeps the entry whose activity
            // asked.
            Entry caller = top();
            for (Entry entry : mStack)
            {
                caller = entry.activity() == who ? entry : caller;
            }
            // start may push onto mStack itself, so a later start of the same pass stacks above an
            // earlier one.
            start(intent.intent, intent.requestCode, caller);
        }
        sweepFinished();
        // Runs what the lifecycle calls above posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Retires every finishing entry from the top down in the system's order: pause it, restart the
     * one now on top if it was stopped, hand over the result, resume that one, then stop and
     * destroy the finished one. Only a finished top brings the one beneath forward; a finished
     * entry lower down just goes.
     */
    private void sweepFinished()
    {
        for (int i = mStack.size() - 1; i >= 0; i--)
        {
            final Entry entry = mStack.get(i);
            if (!entry.activity().isFinishing())
                continue;

            // Taken before the removal, after which the index can no longer tell.
            final boolean wasTop = i == mStack.size() - 1;
            mStack.remove(i);
            if (!entry.stopped)
            {
                entry.controller.pause();
            }
            final Entry next = top();
            if (wasTop && next != null && next.stopped)
            {
                next.controller.restart();
                next.stopped = false;
            }
            final ShadowActivity shadow = shadowOf(entry.activity());
            if (entry.requestCode >= 0)
            {
                // The result arrives after the caller's restart and before its resume, so its
                // onActivityResult runs before onResume.
                deliverResult(entry.caller, entry.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && next != null)
            {
                next.controller.resume();
            }
            if (!entry.stopped)
            {
                entry.controller.stop();
            }
            // The entry is already off the stack when its activity is destroyed.
            entry.controller.destroy();
        }
    }

    private void deliverResult(Entry caller, Intent intent, int resultCode, Intent data)
    {
        // Dropped when no caller was recorded or the caller already left the task; otherwise
        // receiveResult runs that activity's onActivityResult for the matching request.
        if (caller != null && mStack.contains(caller))
        {
            shadowOf(caller.activity()).receiveResult(intent, resultCode, data);
        }
    }

    // ---- the person's part ----

    /** The windows of the top activity: its own, then its dialogs and pop-ups, topmost last. */
    private List<View> windows()
    {
        final List<View> windows = new ArrayList<>();
        final Entry top = top();
        // Empty at home or without a task, so find, back and printScreen see no view then.
        if (top == null || mHome)
            return windows;
        final Activity activity = top.activity();
        final View decor = activity.getWindow().getDecorView();
        windows.add(decor);
        final WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Every root the window manager holds is checked; only a shown one other than the decor
        // whose context leads to the top activity counts, which keeps out windows of activities
        // lower in the task.
        for (String name : global.getViewRootNames())
        {
            final View root = global.getRootView(name);
            if (root != null && root != decor && root.isShown() && activityOf(root.getContext()) == activity)
            {
                windows.add(root);
            }
        }
        return windows;
    }

    /**
     * Peels ContextWrapper layers, such as a theme wrapper around the activity, until an Activity
     * appears; null for the application or any context that is no wrapper.
     */
    private static Activity activityOf(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** words[1] names a view by id name, or else by its text; words[2] picks the n-th of several (from 1). */
    private View find(String[] words, boolean byText)
    {
        // Without a name the help is printed and nothing is found.
        if (words.length < 2)
        {
            System.out.println(HELP);
            return null;
        }
        String name = words[1];
        int index = 1;
        // Only click reads a third word as part of the name: "click Save 2" gives name "Save" and
        // index 2, while "click Sign in" keeps "Sign in" whole, "in" being no number.
        if (byText && words.length > 2)
        {
            // a last word that is a number picks the n-th of several; any other is part of the text
            name = words[1] + " " + words[2];
            final int space = name.lastIndexOf(' ');
            if (name.substring(space + 1).matches("[0-9]+"))
            {
                index = Integer.parseInt(name.substring(space + 1));
                name = name.substring(0, space);
            }
        }
        final List<View> byId = new ArrayList<>();
        final List<View> withText = new ArrayList<>();
        final List<View> windows = windows();
        // Searched from the topmost window down, so #1 is in a dialog before the activity beneath
        // it.
        for (int i = windows.size() - 1; i >= 0; i--)
        {
            collect(windows.get(i), name, byId, withText);
        }
        // An id match wins over text, and text counts only for click.
        final List<View> found = byId.isEmpty() && byText ? withText : byId;
        if (found.size() < index)
        {
            System.out.println("no view " + name + (index > 1 ? " #" + index : "") + " on the screen");
            return null;
        }
        // Looked up again on the chosen view: -1 when it matched by id or by its whole text, the
        // span's start otherwise.
        mFoundSpan = byText ? span(found.get(index - 1), name) : -1;
        return found.get(index - 1);
    }

    /**
     * Depth-first in child order, so a hidden view hides its whole subtree. One view can land in
     * both lists, matching once by id and once by text.
     */
    private void collect(View view, String name, List<View> byId, List<View> withText)
    {
        if (!view.isShown())
            return;
        if (name.equals(idName(view)))
        {
            byId.add(view);
        }
        if (name.equals(text(view)) || name.equals(icon(view)) || span(view, name) >= 0)
        {
            withText.add(view);
        }
        if (view instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), name, byId, withText);
            }
        }
    }

    /** A tap: it lands on the view or the nearest one around it that takes taps (a list row included). */
    private static void click(View view)
    {
        View target = view;
        // Walks up to the first clickable ancestor; a row of an AdapterView instead goes through
        // performItemClick with its position and id, which runs the list's item click listener.
        while (!target.isClickable())
        {
            final ViewParent parent = target.getParent();
            if (parent instanceof AdapterView)
            {
                final AdapterView<?> list = (AdapterView<?>) parent;
                final int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            // Reaching the top without a clickable view clicks the view itself.
            if (!(parent instanceof View))
            {
                target = view;
                break;
            }
            target = (View) parent;
        }
        // Checked on the view the walk ended at, not on the one that was found.
        if (!target.isEnabled())
        {
            System.out.println("(the view is off: the tap does nothing)");
            return;
        }
        target.performClick();
    }

    /** Where the clickable span with that text starts in the view's text (a link inside a longer text), or -1. */
    private static int span(View view, String name)
    {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned))
            return -1;
        final Spanned text = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
        {
            // The first span whose covered text equals name exactly; a span covering more than the
            // name does not match.
            if (name.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()))
                return text.getSpanStart(span);
        }
        return -1;
    }

    /** A finger on the character at that offset of the text view's text: down and up, as a tap on those words. */
    private static void tapText(TextView view, int offset)
    {
        final Layout layout = view.getLayout();
        final int line = layout.getLineForOffset(offset);
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // The middle of that one character: with its left edge at 40 and the next at 52 the tap
        // lands at 46, plus the view's place in the window and its padding, minus its scroll.
        final float x = location[0] + view.getTotalPaddingLeft() - view.getScrollX()
                + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        // Likewise the middle of the line's height.
        final float y = location[1] + view.getTotalPaddingTop() - view.getScrollY()
                + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        final long down = SystemClock.uptimeMillis();
        // Down and up share one down time and form one gesture, which the root passes down to the
        // view under the point.
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, down, x, y);
        touch(view.getRootView(), MotionEvent.ACTION_UP, down, x, y);
    }

    /** The back key, to the topmost window: a dialog or pop-up closes, or the activity handles it. */
    private void back()
    {
        final List<View> windows = windows();
        if (windows.isEmpty())
            return;
        // The last window is the topmost, such as a dialog over the activity.
        final View window = windows.get(windows.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The keyboard on a field: its action button (search, go, send, next, done), as an IME sends it, or a key press. */
    private void key(String[] words)
    {
        final View view = find(words, false);
        if (view == null)
            return;
        view.requestFocus();
        final String key = words.length > 2 ? words[2] : "enter";
        // The position in this list plus IME_ACTION_GO gives the action, the constants running GO
        // 2, SEARCH 3, SEND 4, NEXT 5, DONE 6 in this order: "send" is 2 + 2 = 4.
        final int action = Arrays.asList("go", "search", "send", "next", "done").indexOf(key);
        // A view that is no TextView gets a key press even for these words.
        if (action >= 0 && view instanceof TextView)
        {
            ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_GO + action);
        } else
        {
            // Any other word becomes a key code by name, "enter" giving KEYCODE_ENTER and "del"
            // KEYCODE_DEL, sent from the root so it reaches the focused view.
            final int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase(Locale.ROOT));
            view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        settle(SETTLE_MS);
    }

    // ---- the phone's own part: its files, the other apps, the home key, notifications and pushes ----

    /** The camera folder, where a gallery (and the app's picker) finds the phone's pictures and videos. */
    private static File cameraFolder()
    {
        // DCIM/Camera of the external storage, as on a phone (Robolectric puts the public dirs apart from it)
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
    }

    /** The phone's camera app, which the app asks for a picture or a video (answered by answer <file>). */
    private void installCamera()
    {
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE})
        {
            final ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "com.android.camera.Camera";
            // Registered for the bare actions, so a capture intent resolves into another package
            // and start parks it in mOutside until answer or cancel.
            shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
    }

    /** put <file>: copies a file of this machine into the phone's camera folder. */
    private void put(String[] words) throws IOException
    {
        // The second and third words rejoined, so a path holding spaces still works.
        final Path from = Path.of(words.length > 2 ? words[1] + " " + words[2] : words[1]);
        final File to = new File(cameraFolder(), from.getFileName().toString());
        // The folder is made on the first put.
        to.getParentFile().mkdirs();
        Files.copy(from, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        to.setLastModified(System.currentTimeMillis());
        System.out.println("put: " + to + " (answer " + to.getName() + ")");
    }

    /**
     * answer <file>: the other app picked or made that file of the phone (a name alone is one of the camera folder):
     * result OK with its Uri, and the file written where the request asked (EXTRA_OUTPUT, a capture or a crop);
     * cancel: the person came back without one.
     */
    private void answerOutside(String[] words) throws IOException
    {
        final Entry outside = mOutside;
        if (outside == null)
        {
            System.out.println("no request waits outside the app");
            return;
        }
        // Cleared before answering, so the same request is never answered twice.
        mOutside = null;
        if (words[0].equals("cancel"))
        {
            deliverResult(outside.caller, outside.intent, Activity.RESULT_CANCELED, null);
            settle(SETTLE_MS);
            return;
        }
        final String name = words.length > 2 ? words[1] + " " + words[2] : words[1];
        // A relative name is looked up in the camera folder: "answer a.jpg" reads
        // DCIM/Camera/a.jpg on external storage.
        final File file = new File(name).isAbsolute() ? new File(name) : new File(cameraFolder(), name);
        final Intent data = new Intent().setData(Uri.fromFile(file));
        // Only a request that named an output gets the file copied there; the Uri in data still
        // names the source file.
        final Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null)
        {
            // a file Uri, the form the app asks for
            Files.copy(file.toPath(), Path.of(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.intent.getAction()))
        {
            // a camera app asked for no file gives a small picture
            data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        }
        // RESULT_OK with data carrying the file's Uri, whether or not a copy was made.
        deliverResult(outside.caller, outside.intent, Activity.RESULT_OK, data);
        settle(SETTLE_MS);
    }

    /** The home key: the app goes to the background (its activity stops), as when the person leaves it. */
    private void home()
    {
        final Entry top = top();
        if (top != null && !top.stopped)
        {
            // Pause then stop, as leaving for the home screen does; an already stopped top is left
            // alone.
            top.controller.pause().stop();
            top.stopped = true;
        }
        // While set, windows is empty and printScreen shows the home screen; only start clears it.
        mHome = true;
        settle(SETTLE_MS);
    }

    /** The top activity, stopped by the home key, comes back to the front. */
    private void resumeTop()
    {
        final Entry top = top();
        if (top != null && top.stopped)
        {
            // Restart then resume; a top that was never stopped is left as it is.
            top.controller.restart().resume();
            top.stopped = false;
        }
    }

    private NotificationManager notifications()
    {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notification [n]: taps the n-th notification (1 by default): its content intent is sent. */
    private void openNotification(String[] words) throws PendingIntent.CanceledException
    {
        final StatusBarNotification[] posted = notifications().getActiveNotifications();
        // Numbers count from 1 in the order printNotifications lists them; a non-number throws and
        // run prints the error.
        final int index = words.length > 1 ? Integer.parseInt(words[1]) : 1;
        if (index < 1 || index > posted.length)
        {
            System.out.println("no notification " + index);
            return;
        }
        final Notification notification = posted[index - 1].getNotification();
        // An auto-cancel notification is removed before its intent is sent, as a tap in the status
        // bar removes it.
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
        {
            notifications().cancel(posted[index - 1].getTag(), posted[index - 1].getId());
        }
        if (notification.contentIntent != null)
        {
            // The start or broadcast the intent holds runs during the settle below.
            notification.contentIntent.send();
        }
        settle(SETTLE_MS);
    }

    /** A finger pressed on the view's centre for ms (2 s unless given), the app running meanwhile, then lifted. */
    private void hold(String[] words)
    {
        final View view = find(words, false);
        if (view == null)
            return;
        final float[] at = centre(view);
        final long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, down, at[0], at[1]);
        // The app runs meanwhile, so long-press handlers fire; 2000 ms unless a time is given, as
        // in "hold row 600".
        settle(words.length > 2 ? Long.parseLong(words[2]) : 2000);
        touch(view.getRootView(), MotionEvent.ACTION_UP, down, at[0], at[1]);
        settle(SETTLE_MS);
    }

    /** A finger put on the view's centre and drawn a third of its window down or up, in steps, then lifted. */
    private void drag(String[] words)
    {
        final View view = find(words, false);
        if (view == null)
            return;
        final View root = view.getRootView();
        final float[] at = centre(view);
        // A third of the root's height: a root 1800 high gives 600, negated for up.
        final float distance = root.getHeight() / 3f * (words.length > 2 && words[2].equals("up") ? -1 : 1);
        final long down = SystemClock.uptimeMillis();
        // Eleven events: DOWN at i 0, MOVE for 1 to 9 and UP at 10, each a tenth further, so with
        // 600 the finger passes 60, 120 and so on and lifts 600 below the start.
        for (int i = 0; i <= 10; i++)
        {
            touch(root, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, down,
                    at[0], at[1] + distance * i / 10);
        }
        settle(SETTLE_MS);
    }

    private static float[] centre(View view)
    {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // The centre in window coordinates, the space the root dispatches touches in.
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /** A touch event at a point of the window, dispatched from its root as the screen's touches are. */
    private static void touch(View root, int action, long downTime, float x, float y)
    {
        // Meta state 0; the event goes back to MotionEvent's pool once dispatched.
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * push <title> <extras JSON>: the push service (JPush) delivers a notification: the app's receiver hears
     * NOTIFICATION_RECEIVED, the notification shows, and a tap on it is the SDK's NOTIFICATION_OPENED broadcast.
     */
    private void push(String[] words)
    {
        final String extras = words.length > 2 ? words[2] : "{}";
        // The received broadcast goes out before the notification is posted.
        mApp.sendBroadcast(pushIntent("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras));
        // ++mPushCount gives each push its own request code, so each notification's PendingIntent
        // keeps its own extras rather than reusing an earlier one that differs only in extras.
        final PendingIntent open = PendingIntent.getBroadcast(mApp, ++mPushCount,
                pushIntent("cn.jpush.android.intent.NOTIFICATION_OPENED", extras), PendingIntent.FLAG_IMMUTABLE);
        // Posted under tag "push" with the push number as id, on channel "push", with the app's
        // icon; auto-cancel lets notification remove it when tapped.
        notifications().notify("push", mPushCount, new Notification.Builder(mApp, "push")
                .setSmallIcon(mApp.getApplicationInfo().icon)
                .setContentTitle(words.length > 1 ? words[1] : "")
                .setContentText(extras)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        settle(SETTLE_MS);
    }

    private Intent pushIntent(String action, String extras)
    {
        // Addressed to the app's package, which also serves as category; the extras JSON goes
        // along as one unparsed string.
        return new Intent(action).addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras);
    }

    // ---- printing ----

    /** The status bar: the phone's notifications, numbered for notification <n>. */
    private void printNotifications()
    {
        final StatusBarNotification[] posted = notifications().getActiveNotifications();
        // Numbered from 1 in the manager's order; openNotification reads the same list, so a
        // number printed here picks that notification as long as nothing was posted in between.
        for (int i = 0; i < posted.length; i++)
        {
            final Bundle extras = posted[i].getNotification().extras;
            System.out.println("notification " + (i + 1) + ": " + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /**
     * Prints what changed and what shows: new toasts, the notifications, then the home or closed
     * notice, or else the task line, every window's views and any request waiting outside.
     */
    private void printScreen()
    {
        final List<Toast> toasts = shadowOf(mApp).getShownToasts();
        // Only toasts shown since the last print: with 2 printed and 3 shown, only the third
        // appears.
        for (int i = mToastCount; i < toasts.size(); i++)
        {
            System.out.println("toast: " + toastText(toasts.get(i)));
        }
        mToastCount = toasts.size();
        printNotifications();

        final Entry top = top();
        // Checked before the task, so home shows even while activities exist.
        if (mHome)
        {
            System.out.println("== home screen (the app in the background; notification <n> or start <activity class> opens it)");
            return;
        }
        if (top == null)
        {
            System.out.println("== no activity (the app is closed; start <activity class> opens one)");
            return;
        }
        final StringBuilder stack = new StringBuilder();
        for (Entry entry : mStack)
        {
            // Bottom to top joined by " > ", such as "Main > Detail" with Detail on top.
            stack.append(stack.length() == 0 ? "" : " > ").append(entry.activity().getClass().getSimpleName());
        }
        System.out.println("== " + top.activity().getClass().getName() + "   (task: " + stack + ")");
        final List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++)
        {
            if (i > 0)
            {
                System.out.println("  -- over it: " + windows.get(i).getClass().getSimpleName());
            }
            print(windows.get(i), 1);
        }
        if (mOutside != null)
        {
            final Uri output = mOutside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            System.out.println("  -- waiting outside the app (answer <file> or cancel): " + mOutside.intent
                    + (output == null ? "" : " output " + output));
        }
    }

    /**
     * One line per shown view that has something to show (an id name, text, an icon or content); a
     * view with none prints nothing, but its children print at its depth, so indentation follows
     * printed ancestors only.
     */
    private void print(View view, int depth)
    {
        if (!view.isShown())
            return;
        final String id = idName(view);
        final String text = text(view);
        final String icon = icon(view);
        final String shows = view instanceof WebView ? webContent((WebView) view) : view instanceof VideoView ? videoSource((VideoView) view) : null;
        int childDepth = depth;
        if (id != null || text != null || icon != null || shows != null)
        {
            final StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++)
            {
                line.append("  ");
            }
            line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null)
            {
                line.append(" \"").append(shorten(text)).append('"');
            }
            if (icon != null)
                line.append(" icon \"").append(icon).append('"');
            if (shows != null)
                line.append(" shows \"").append(shorten(shows)).append('"');
            // The hint shows only for an empty field.
            if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null)
            {
                line.append(" hint \"").append(shorten(((EditText) view).getHint().toString())).append('"');
            }
            if (view.isClickable())
                line.append(" [click]");
            if (!view.isEnabled())
                line.append(" [off]");
            if (view instanceof Checkable && ((Checkable) view).isChecked())
                line.append(" [checked]");
            if (view.isSelected())
                line.append(" [selected]");
            System.out.println(line);
            childDepth = depth + 1;
        }
        if (view instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                print(group.getChildAt(i), childDepth);
            }
        }
    }

    /** The view's id name when the app's resources name it. */
    private String idName(View view)
    {
        // An id such as 0x7f0b0042 shifted right by 24 gives 0x7f and is looked up; a generated id
        // such as 5 gives 0 and is skipped.
        final int id = view.getId();
        // 0x7f: the app's resource ids; views made in code carry small generated ids.
        if (id == View.NO_ID || id >>> 24 != 0x7f)
            return null;
        try
        {
            // An id missing from the resource table throws Resources.NotFoundException, a
            // RuntimeException, and yields null.
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * The TextView's text first, the content description when that is empty; null and never an
     * empty string, so callers test presence by null.
     */
    private static String text(View view)
    {
        CharSequence text = null;
        if (view instanceof TextView)
        {
            text = ((TextView) view).getText();
        }
        if (text == null || text.length() == 0)
        {
            text = view.getContentDescription();
        }
        return text == null || text.length() == 0 ? null : text.toString();
    }

    /**
     * A tappable view with no id name and no text or content description in it (an icon): the resource name of its
     * first image.
     */
    private String icon(View view)
    {
        // Only a clickable view with neither an id name nor text of its own is considered.
        if (!view.isClickable() || idName(view) != null || text(view) != null)
            return null;
        final List<View> shown = new ArrayList<>();
        shown(view, shown);
        ImageView image = null;
        for (View each : shown)
        {
            // Any text in its subtree means it is not an icon-only view.
            if (text(each) != null)
                return null;
            if (image == null && each instanceof ImageView && ((ImageView) each).getDrawable() != null)
                image = (ImageView) each;
        }
        // 0 when the drawable came from no resource, such as a bitmap set in code; then no name is
        // given.
        final int res = image == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
        return res == 0 ? null : view.getResources().getResourceEntryName(res);
    }

    /**
     * A pre-order list of the shown views of the subtree, the view itself first; a hidden view
     * leaves out its children too.
     */
    private static void shown(View view, List<View> views)
    {
        if (!view.isShown())
            return;
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            shown(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** What a WebView was given: the data it shows, or else the URL it loaded (see page). */
    private static String webContent(WebView view)
    {
        // loadDataWithBaseURL wins over loadData, which wins over the last loaded URL.
        final ShadowWebView web = shadowOf(view);
        if (web.getLastLoadDataWithBaseURL() != null)
            return web.getLastLoadDataWithBaseURL().data;
        return web.getLastLoadData() != null ? web.getLastLoadData().data : page(web.getLastLoadedUrl());
    }

    /** What a video view was given to play: its path or URI. */
    private static String videoSource(VideoView view)
    {
        final ShadowVideoView video = shadowOf(view);
        // The path when one was set, otherwise the Uri as a string.
        return video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
    }

    /** A toast's text: the one it was made with, or else the text of its own view (a library's toast layout). */
    private static String toastText(Toast toast)
    {
        // The text the shadow recorded, read by field name; when it is null, the text of the
        // toast's own message view is used if it has one.
        final String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text != null || toast.getView() == null)
            return text;
        final View message = toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? text(message) : null;
    }

    /**
     * What a web view shows: the address it loaded and, for a page of the servers on this machine, the page's text (a
     * phone's WebView loads it; Robolectric's loads nothing).
     */
    private static String page(String url)
    {
        if (url == null || !url.startsWith("http://127.0.0.1:"))
            return url;
        // The body is fetched anew on every print; a failure shows as the URL followed by the
        // exception.
        try (InputStream in = new URL(url).openStream())
        {
            return url + " : " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e)
        {
            return url + " : " + e;
        }
    }

    private static String shorten(String text)
    {
        // "line one\r\nline two" becomes "line one / line two"; over 120 characters it is cut to
        // 120 and an ellipsis added.
        final String line = text.replace("\r", "").replace("\n", " / ");
        return line.length() > 120 ? line.substring(0, 120) + "…" : line;
    }

    private static void printError(Throwable e)
    {
        System.out.println("error: " + e);
        final StackTraceElement[] trace = e.getStackTrace();
        // At most twelve frames per throwable, then the cause printed the same way; a throwable
        // that is its own cause is not repeated.
        for (int i = 0; i < Math.min(trace.length, 12); i++)
        {
            System.out.println("    at " + trace[i]);
        }
        if (e.getCause() != null && e.getCause() != e)
        {
            System.out.print("  caused by ");
            printError(e.getCause());
        }
    }
}
