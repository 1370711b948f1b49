/*
 * Shows the total unread count across all IM conversations and hides itself when that total is 0.
 * The count is recomputed in full, never adjusted by one, on construction, on attach, on each
 * incoming message and when its Activity resumes. The message listener is registered only while
 * the view is attached to a window. getPoper lazily wraps the view in a popup layer bound to its
 * Activity.
 */
package com.dx.carmany.module.chat.appview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.poper.FPoper;
import com.sd.lib.poper.Poper;
import com.sd.libcore.view.FControlView;

/**
 * Badge with the number of unread chat messages over all conversations; put over its target through getPoper(),
 * hidden while there are none. Counts again when a message arrives and when its Activity resumes (after a chat was
 * read).
 */
public class ChatIMUnreadView extends FControlView
{
    private final TextView tv_unread_count;
    /**
     * Created on first getPoper call and reused afterwards.
     */
    private Poper mPoper;

    private final IMIncomingCallback mIMIncomingCallback = new IMIncomingCallback()
    {
        @Override
        public void onReceiveMessage(IMMessage message)
        {
            updateCount();
        }
    };

    public ChatIMUnreadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_unread_count);
        tv_unread_count = findViewById(R.id.tv_unread_count);
        // Counted right away so the first draw already has the right visibility.
        updateCount();
    }

    public Poper getPoper()
    {
        if (mPoper == null)
            mPoper = new FPoper(getActivity()).setPopView(this);
        return mPoper;
    }

    private void updateCount()
    {
        int count = 0;
        // Sums every conversation's count. Example: conversations with 2, 0 and 5 unread show "7".
        for (IMConversation item : IMManager.getInstance().getAllConversation())
        {
            count += item.getUnreadCount();
        }
        tv_unread_count.setText(String.valueOf(count));
        // GONE, not INVISIBLE, so a zero badge takes no space.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        updateCount();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so a detached view gets no callbacks. The recount
        // covers messages that came in while it was detached.
        IMManager.getInstance().addIMIncomingCallback(mIMIncomingCallback);
        updateCount();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        IMManager.getInstance().removeIMIncomingCallback(mIMIncomingCallback);
    }
}
