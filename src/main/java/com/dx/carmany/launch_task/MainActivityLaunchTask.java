/*
 * Base for launch tasks whose target activity is MainActivity; the subclasses shown here only
 * implement execute().
 */
package com.dx.carmany.launch_task;

import android.app.Activity;

import com.dx.carmany.activity.MainActivity;
import com.sd.lib.utils.extend.FActivityLaunchTask;

public abstract class MainActivityLaunchTask extends FActivityLaunchTask {

    @Override
    protected Class<? extends Activity> getTargetClass() {
        return MainActivity.class;
    }
}
