/*
 * Opens a group chat. start first copies any supplied name or avatar into the conversation's ext,
 * saving with updateExt only when something changed, then launches this screen with the peer as an
 * extra. On creation it adds a "详情" title button that opens the group details page for this peer.
 * An event observer refreshes the title name whenever a group-detail refresh event arrives.
 */
package com.dx.carmany.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dx.carmany.module.common.event.EGroupDetailRefresh;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMConversationExt;

public class GroupChatActivity extends ChatActivity
{
    public static void start(Activity activity, String peer, String name, String avatar)
    {
        final IMConversation conversation = IMManager.getInstance().getConversation(peer, IMConversationType.group);
        final IMConversationExt ext = conversation.getExt();
        boolean refresh = false;
        // A null name or avatar leaves the existing ext value untouched. An empty string still
        // overwrites it.
        if (name != null)
        {
            ext.setName(name);
            refresh = true;
        }
        if (avatar != null)
        {
            ext.setAvatar(avatar);
            refresh = true;
        }
        // Skips the save when both arguments are null.
        if (refresh)
            conversation.updateExt();

        final Intent intent = new Intent(activity, GroupChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_PEER, peer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // the base class finishes without setting up the views when the peer is missing
        if (view_title == null)
            return;

        view_title.addItemRight().textBottom().setText("详情").item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ComStreamPageLauncher.DEFAULT.openGroupChatDetails(getActivity(), getConversation().getPeer());
            }
        });
    }

    /**
     * Created at construction and bound to this activity via setLifecycle. Each
     * EGroupDetailRefresh re-reads the name from the conversation ext.
     */
    private FEventObserver<EGroupDetailRefresh> refreshFEventObserver = new FEventObserver<EGroupDetailRefresh>()
    {
        @Override
        public void onEvent(EGroupDetailRefresh event)
        {
            view_title.getItemMiddle().textTop().setText(getConversation().getExt().getName());
        }
    }.setLifecycle(this);

    @Override
    protected IMConversationType getIMConversationType()
    {
        return IMConversationType.group;
    }
}
