// Stand-in for com.sd.lib.pulltorefresh (FPullToRefreshView): a FrameLayout around the content from the layout. A
// vertical drag of at least 48dp, down while the content cannot scroll up or up while it cannot scroll down, starts a
// refresh from the header or the footer as the mode allows; there is no pull animation.
package com.sd.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

public class FPullToRefreshView extends FrameLayout implements PullToRefreshView
{
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private Mode mMode = Mode.PULL_BOTH;
    private OnRefreshCallback mCallback;
    private boolean mRefreshing;

    private float mDownY;
    /** 1: pulling the header down, -1: pulling the footer up, 0: not pulling. */
    private int mPullDirection;

    public FPullToRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    @Override
    public void setOnRefreshCallback(OnRefreshCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void stopRefreshing()
    {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        trackPull(event);
        return true;
    }

    /**
     * @return true while a pull is going on
     */
    private boolean trackPull(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0 && !mRefreshing)
                {
                    final float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && mMode != Mode.PULL_DISABLE && !canScroll(this, -1))
                        mPullDirection = 1;
                    else if (dy < -mTouchSlop && mMode == Mode.PULL_BOTH && !canScroll(this, 1))
                        mPullDirection = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                final int direction = mPullDirection;
                mPullDirection = 0;
                if (direction != 0 && Math.abs(ev.getY() - mDownY) >= mTriggerDistance)
                    startRefreshing(direction);
                return direction != 0;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                break;
        }
        return mPullDirection != 0;
    }

    private void startRefreshing(int direction)
    {
        mRefreshing = true;
        if (mCallback == null)
            return;
        if (direction > 0)
            mCallback.onRefreshingFromHeader(this);
        else
            mCallback.onRefreshingFromFooter(this);
    }

    /**
     * Whether a shown view under the group can scroll vertically in the direction (-1 up, 1 down). A scrolling view
     * (a list, a ScrollView) answers for its content: its rows are moved, not scrolled.
     */
    private static boolean canScroll(ViewGroup group, int direction)
    {
        for (int i = 0; i < group.getChildCount(); i++)
        {
            final View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE)
                continue;
            if (child.canScrollVertically(direction))
                return true;
            if (child instanceof ViewGroup && !(child instanceof ScrollingView || child instanceof ScrollView)
                    && canScroll((ViewGroup) child, direction))
                return true;
        }
        return false;
    }
}
