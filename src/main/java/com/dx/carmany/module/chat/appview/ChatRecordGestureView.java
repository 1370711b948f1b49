/*
 * Turns touches on a record button into a record gesture. A down asks the callback whether to
 * start. Moves report only changes between inside and outside the cancel area, which is anything
 * above the button's top edge. Up reports a send or a cancel, depending on where the finger is at
 * release. Touches are followed through a listener set on the record view, not on this view, and
 * subclasses see the start, cancel-area and finish states through three empty hook methods.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sd.lib.utils.FViewUtil;
import com.sd.libcore.view.FControlView;

/**
 * Follows the press on the record view: down starts, sliding above the record view enters the
 * cancel area, up ends (cancelled or not).
 */
public class ChatRecordGestureView extends FControlView
{
    private Callback mCallback;
    private View mRecordView;

    /**
     * True only from an accepted down until up, cancel or cancelGesture; every event outside that
     * span is swallowed and ignored.
     */
    private boolean mIsGesture;
    /**
     * The last reported area, so enter and leave callbacks fire once per crossing and not on every
     * move.
     */
    private boolean mIsInCancelView;

    public ChatRecordGestureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setRecordView(View view)
    {
        // Clears the listener from the old view, so only one view drives the gesture. This does
        // not end a gesture already under way.
        if (mRecordView != null)
            mRecordView.setOnTouchListener(null);

        mRecordView = view;
        if (view != null)
            view.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Ends the gesture under way as cancelled; the touches that follow are ignored until the next
     * down.
     */
    public void cancelGesture()
    {
        if (!mIsGesture)
            return;

        // Cleared before the callbacks run, so an up or cancel arriving later cannot finish the
        // gesture a second time.
        mIsGesture = false;
        if (mCallback != null)
            mCallback.onCancel();
        onGestureFinish();
    }

    private final OnTouchListener mOnTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // With no callback, or a false answer, the gesture does not start.
                    mIsGesture = mCallback != null && mCallback.onDownRecordView();
                    if (mIsGesture)
                    {
                        mIsInCancelView = false;
                        onGestureStart();
                    }
                    // Returning true on down is what makes Android send the following move and up
                    // events to this listener, even when the gesture was refused.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mIsGesture)
                    {
                        // Computed from the current event position, not from a delta.
                        final boolean inCancelView = isInCancelView(event);
                        if (inCancelView != mIsInCancelView)
                        {
                            mIsInCancelView = inCancelView;
                            if (inCancelView)
                                mCallback.onEnterCancelView();
                            else
                                mCallback.onLeaveCancelView();
                            onCancelViewChanged(inCancelView);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mIsGesture)
                    {
                        mIsGesture = false;
                        // The outcome is decided by the finger's position at release, not by
                        // mIsInCancelView.
                        if (isInCancelView(event))
                            mCallback.onUpCancelView();
                        else
                            mCallback.onUp();
                        onGestureFinish();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A system cancel, such as the parent taking the touch, reports onCancel and
                    // not onUp.
                    cancelGesture();
                    return true;
                default:
                    return true;
            }
        }
    };

    private boolean isInCancelView(MotionEvent event)
    {
        final int[] location = FViewUtil.getLocationOnScreen(mRecordView, null);
        // Only the vertical position counts. Example: with the view's top at y=1800 on screen, a
        // finger at 1750 is in the cancel area and one at 1850 is not. Sliding sideways or below
        // the view never cancels. The location is read again on each call, so the view moving is
        // taken into account.
        return event.getRawY() < location[1];
    }

    /**
     * The recording started.
     */
    protected void onGestureStart()
    {
    }

    /**
     * The finger entered (true) or left (false) the cancel area.
     */
    protected void onCancelViewChanged(boolean inCancelView)
    {
    }

    /**
     * The gesture ended, sent or cancelled.
     */
    protected void onGestureFinish()
    {
    }

    public interface Callback
    {
        void onUpCancelView();

        void onUp();

        void onLeaveCancelView();

        void onEnterCancelView();

        /**
         * @return true to start the gesture
         */
        boolean onDownRecordView();

        void onCancel();
    }
}
