// Stand-in for com.sd.lib.poper (FPoper): adds the pop view to the activity's content frame and moves it against the
// target whenever the layout changes.
package com.sd.lib.poper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class FPoper implements Poper
{
    private final Activity mActivity;
    private View mPopView;
    private View mTarget;
    private Position mPosition = Position.TopRight;
    private int mMarginX;
    private int mMarginY;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            place();
        }
    };

    public FPoper(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public Poper setPopView(View popView)
    {
        mPopView = popView;
        return this;
    }

    @Override
    public Poper setTarget(View target)
    {
        mTarget = target;
        return this;
    }

    @Override
    public Poper setPosition(Position position)
    {
        mPosition = position;
        return this;
    }

    @Override
    public Poper setMarginX(int px)
    {
        mMarginX = px;
        return this;
    }

    @Override
    public Poper setMarginY(int px)
    {
        mMarginY = px;
        return this;
    }

    @Override
    public void attach(boolean attach)
    {
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        if (mPopView == null)
            return;
        if (mPopView.getParent() instanceof ViewGroup)
            ((ViewGroup) mPopView.getParent()).removeView(mPopView);
        if (!attach)
            return;

        content.addView(mPopView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        place();
    }

    private void place()
    {
        if (mTarget == null || mPopView.getParent() == null)
            return;
        final View parent = (View) mPopView.getParent();
        final int[] targetLocation = new int[2];
        final int[] parentLocation = new int[2];
        mTarget.getLocationInWindow(targetLocation);
        parent.getLocationInWindow(parentLocation);
        final int left = targetLocation[0] - parentLocation[0];
        final int top = targetLocation[1] - parentLocation[1];
        final int width = mTarget.getWidth();
        final int height = mTarget.getHeight();
        final int popWidth = mPopView.getWidth();
        final int popHeight = mPopView.getHeight();

        int x;
        int y;
        switch (mPosition)
        {
            case TopCenter:
                x = left + (width - popWidth) / 2;
                y = top;
                break;
            case TopRight:
                x = left + width - popWidth;
                y = top;
                break;
            case BottomCenter:
                x = left + (width - popWidth) / 2;
                y = top + height - popHeight;
                break;
            case LeftCenter:
                x = left;
                y = top + (height - popHeight) / 2;
                break;
            default:
                x = left + width - popWidth;
                y = top + (height - popHeight) / 2;
                break;
        }
        mPopView.setTranslationX(x + mMarginX);
        mPopView.setTranslationY(y + mMarginY);
    }
}
