/*
 * Hosts the conversation list and shows the chat connection state as title text. The list view is
 * created lazily, swapped into a placeholder container, and reloaded whenever the view is attached
 * or the activity resumes. The connection-state callback is registered on attach and removed on
 * detach, so it only updates the title while the view is in a window.
 */
package com.dx.carmany.appview.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.R;
import com.dx.carmany.module.chat.appview.ConversationListView;
import com.dx.carmany.module.chat.common.ChatNotification;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.libcore.view.FControlView;

/**
 * 消息
 */
public class MainTabMessage extends FControlView
{
    private FTitle view_title;

    private ConversationListView mConversationListView;

    /**
     * Ignores the state argument and reads the state again from SmackManager, so the title always
     * reflects the current value.
     */
    private final SmackManager.ConnectionStateCallback mConnectionStateCallback = new SmackManager.ConnectionStateCallback()
    {
        @Override
        public void onConnectionStateChanged(SmackManager.ConnectionState state)
        {
            updateConnectionStateText();
        }
    };

    public MainTabMessage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_main_tab_message);

        view_title = findViewById(R.id.view_title);

        // Replaces the layout's placeholder with the lazily created list, which puts the list at
        // the placeholder's position in the view tree.
        FViewUtil.replaceView(findViewById(R.id.fl_container_conversation_list), getConversationListView());

        // Sets the initial text here because the callback is only registered later, in
        // onAttachedToWindow.
        updateConnectionStateText();
    }

    private ConversationListView getConversationListView()
    {
        if (mConversationListView == null)
            mConversationListView = new ConversationListView(getContext(), null);

        return mConversationListView;
    }

    private void updateConnectionStateText()
    {
        final SmackManager.ConnectionState state = SmackManager.getInstance().getConnectionState();
        // Connected clears the text, and any state outside these three cases leaves the previous
        // text in place.
        switch (state)
        {
            case None:
                view_title.getItemMiddle().textTop().setText("未连接");
                break;
            case Connecting:
                view_title.getItemMiddle().textTop().setText("连接中");
                break;
            case Connected:
                view_title.getItemMiddle().textTop().setText("");
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        getConversationListView().loadConversation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Pending chat notifications are cleared whenever this tab becomes visible.
        if (visibility == View.VISIBLE)
        {
            ChatNotification.getInstance().clearNotification();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        getConversationListView().loadConversation();
        SmackManager.getInstance().addConnectionStateCallback(mConnectionStateCallback);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        SmackManager.getInstance().removeConnectionStateCallback(mConnectionStateCallback);
    }
}
