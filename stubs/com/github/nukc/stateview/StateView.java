// Stand-in for StateView (com.github.nukc.stateview): a layer over an activity's content that shows a loading
// spinner, an empty notice, or nothing (the content).
package com.github.nukc.stateview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateView extends FrameLayout
{
    private final ProgressBar mLoading;
    private final TextView mEmpty;

    public StateView(Context context)
    {
        super(context);
        mLoading = new ProgressBar(context);
        mEmpty = new TextView(context);
        // The empty text is fixed here; the library inflates an empty layout that apps may
        // replace.
        mEmpty.setText("暂无数据");
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mEmpty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showContent();
    }

    /** Adds a StateView over the activity's content view. */
    public static StateView inject(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StateView stateView = new StateView(activity);
        content.addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void showLoading()
    {
        show(true, false);
    }

    public void showEmpty()
    {
        show(false, true);
    }

    public void showContent()
    {
        show(false, false);
    }

    private void show(boolean loading, boolean empty)
    {
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mEmpty.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(loading || empty ? VISIBLE : GONE);
    }
}
