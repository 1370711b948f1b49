// Stand-in for com.sd.libcore.view (FControlView): an FViewGroup that follows its Activity's life (onActivityResumed,
// onActivityStopped, onActivityDestroyed hooks), has a stream tag of its own and can show a progress dialog.
package com.sd.libcore.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.libcore.utils.ActivityLifecycleAdapter;

public class FControlView extends FViewGroup
{
    private Dialog mProgressDialog;
    private TextView mProgressText;

    public FControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (getActivity() != null)
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityCallbacks);
    }

    private final ActivityLifecycleAdapter mActivityCallbacks = new ActivityLifecycleAdapter()
    {
        @Override
        public void onActivityResumed(Activity activity)
        {
            if (activity == getActivity())
                FControlView.this.onActivityResumed(activity);
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            if (activity == getActivity())
                FControlView.this.onActivityStopped(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            if (activity == getActivity())
            {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                FControlView.this.onActivityDestroyed(activity);
            }
        }
    };

    public void onActivityResumed(Activity activity)
    {
    }

    public void onActivityStopped(Activity activity)
    {
    }

    public void onActivityDestroyed(Activity activity)
    {
    }

    /**
     * A tag unique to this view, for the streams and businesses it owns.
     */
    public String getStreamTagView()
    {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Shows a modal progress dialog with msg over the Activity, or updates the one showing.
     */
    public void showProgressDialog(String msg)
    {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;
        if (mProgressDialog == null)
        {
            final LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            final int padding = (int) (16 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(activity));
            mProgressText = new TextView(activity);
            mProgressText.setPadding(padding, 0, 0, 0);
            layout.addView(mProgressText);

            mProgressDialog = new Dialog(activity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setContentView(layout);
        }
        mProgressText.setText(msg);
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public void dismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
