/*
 * Launch task that brings the main activity to the top of its task and then starts the message
 * activity above it. A separate static helper moves the app's task to the front, but only while
 * the app is in the background.
 */
package com.dx.carmany.launch_task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.dx.carmany.activity.MainActivity;
import com.dx.carmany.activity.MainTabMessageActivity;
import com.sd.libcore.utils.FAppBackgroundListener;

import java.util.List;

public class ConversationUriTask extends MainActivityLaunchTask {
    private int index;

    @Override
    protected void execute() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity, so the message screen
        // started next lands directly on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        // The conversations are not a tab: they open above the main screen.
        getActivity().startActivity(new Intent(getActivity(), MainTabMessageActivity.class));
    }


    /**
     * Scans up to 100 running tasks and moves the first one whose top activity belongs to this
     * package to the front. It does nothing when the app is in the foreground or when no task
     * matches.
     */
    public static void setTopApp(Context context) {
        if (FAppBackgroundListener.getInstance().isBackground()) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.topActivity.getPackageName().equals(
                        context.getPackageName())) {
                    manager.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }
        }
    }
}
