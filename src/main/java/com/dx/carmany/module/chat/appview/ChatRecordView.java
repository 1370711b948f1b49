/*
 * Overlay shown while a voice message is recorded, driven by the gesture hooks it inherits. It
 * appears on gesture start, reset to the slide-to-cancel tip. It switches tip and background when
 * the finger crosses into or out of the cancel area, and hides on finish. The time text is pushed
 * in from outside through setTextRecordTime.
 */
package com.dx.carmany.module.chat.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;

/**
 * Shown over the chat while a voice message is recorded: time left and what releasing does.
 */
public class ChatRecordView extends ChatRecordGestureView
{
    private TextView tv_record_time;
    private TextView tv_record_tips;

    public ChatRecordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.chat_view_record);

        tv_record_time = findViewById(R.id.tv_record_time);
        tv_record_tips = findViewById(R.id.tv_record_tips);
        // Hidden until a gesture starts.
        setVisibility(GONE);
    }

    public void setTextRecordTime(String text)
    {
        tv_record_time.setText(text);
    }

    @Override
    protected void onGestureStart()
    {
        super.onGestureStart();
        // Clears the time left over from the previous recording.
        tv_record_time.setText("");
        // The base class resets its area flag on start without calling this hook, so the tip is
        // reset here explicitly.
        onCancelViewChanged(false);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onCancelViewChanged(boolean inCancelView)
    {
        super.onCancelViewChanged(inCancelView);
        tv_record_tips.setText(inCancelView ? R.string.chat_record_release_cancel : R.string.chat_record_slide_cancel);
        // Transparent when outside the area, so the highlight only shows while release would
        // cancel.
        tv_record_tips.setBackgroundResource(inCancelView ? R.color.chat_record_cancel : android.R.color.transparent);
    }

    @Override
    protected void onGestureFinish()
    {
        super.onGestureFinish();
        // Hidden after both send and cancel.
        setVisibility(GONE);
    }
}
