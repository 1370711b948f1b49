/*
 * Opens a one-to-one chat. start logs the peer and writes any non-null name or avatar into the
 * conversation ext, calling updateExt only if one changed. It then launches this screen with the
 * peer extra. All screen behaviour comes from ChatActivity, and this class only fixes the
 * conversation type to single.
 */
package com.dx.carmany.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dx.carmany.module.log.ChatLogger;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.log.FLogger;

public class SingleChatActivity extends ChatActivity
{
    /**
     * Passing null for name and avatar keeps the stored values and skips updateExt.
     */
    public static void start(Activity activity, String peer, String name, String avatar)
    {
        FLogger.get(ChatLogger.class).info("start SingleChatActivity peer:"+peer);
        final IMConversation conversation = IMManager.getInstance().getConversation(peer, IMConversationType.single);
        final IMConversationExt ext = conversation.getExt();
        boolean refresh = false;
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
        if (refresh)
            conversation.updateExt();

        final Intent intent = new Intent(activity, SingleChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_PEER, peer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Adds nothing beyond the base setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IMConversationType getIMConversationType()
    {
        return IMConversationType.single;
    }
}
