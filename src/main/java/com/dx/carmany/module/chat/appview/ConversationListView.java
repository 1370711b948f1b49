/*
 * Lists the IM conversations as rows and opens the matching chat screen when a row is tapped.
 * loadConversation rebuilds the whole list from IMManager on each call, wrapping every
 * IMConversation in a ConversationListModel and handing the new list to the adapter. While the
 * view is attached to a window it listens for incoming messages and reloads on each one. The
 * listener is added in onAttachedToWindow and removed in onDetachedFromWindow, so a detached view
 * stops reloading.
 */
package com.dx.carmany.module.chat.appview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.activity.GroupChatActivity;
import com.dx.carmany.module.chat.activity.SingleChatActivity;
import com.dx.carmany.module.chat.model.ConversationListModel;
import com.dx.carmany.module.chat.viewholder.conversation.ConversationListViewHolder;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * The login user's conversations, newest first, with their unread counts; a row opens the chat.
 */
public class ConversationListView extends FControlView
{
    private FRecyclerView view_list;
    private final FSuperRecyclerAdapter<ConversationListModel> mAdapter = new FSuperRecyclerAdapter<>();

    public ConversationListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.chat_view_conversation_list);

        view_list = findViewById(R.id.view_list);
        // Each row holder gets its click callback once, when it is created; the callback is given
        // the clicked row's model, so no listener is set per bind.
        mAdapter.registerViewHolder(ConversationListViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<ConversationListViewHolder>()
        {
            @Override
            public void onCreated(ConversationListViewHolder viewHolder)
            {
                viewHolder.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<ConversationListModel>()
                {
                    @Override
                    public void onItemClick(ConversationListModel model, View view)
                    {
                        openChat(model.getConversation());
                    }
                });
            }
        });
        view_list.setAdapter(mAdapter);
    }

    /**
     * Reads the conversations again from the IM manager.
     */
    public void loadConversation()
    {
        // A fresh list on every call replaces the adapter's data as a whole, so an empty result
        // from the manager clears the rows rather than leaving old ones.
        final List<ConversationListModel> list = new ArrayList<>();
        for (IMConversation item : IMManager.getInstance().getAllConversation())
        {
            list.add(new ConversationListModel(item));
        }
        mAdapter.getDataHolder().setData(list);
    }

    private void openChat(IMConversation conversation)
    {
        // With no activity there is nothing to start a screen from, so the tap is ignored.
        final Activity activity = getActivity();
        if (activity == null)
            return;

        // Only group conversations open GroupChatActivity; every other conversation type goes to
        // SingleChatActivity, and both are keyed by the conversation's peer.
        if (conversation.getType() == IMConversationType.group)
            GroupChatActivity.start(activity, conversation.getPeer(), null, null);
        else
            SingleChatActivity.start(activity, conversation.getPeer(), null, null);
    }

    /**
     * A message arriving while the list is shown moves its conversation up and counts it.
     */
    private final IMIncomingCallback mIMIncomingCallback = new IMIncomingCallback()
    {
        @Override
        public void onReceiveMessage(IMMessage message)
        {
            loadConversation();
        }
    };

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow; a view attached again registers the
        // same callback object again.
        IMManager.getInstance().addIMIncomingCallback(mIMIncomingCallback);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        IMManager.getInstance().removeIMIncomingCallback(mIMIncomingCallback);
    }
}
