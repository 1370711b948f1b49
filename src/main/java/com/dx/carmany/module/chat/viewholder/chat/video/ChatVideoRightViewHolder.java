/*
 * Binds the inherited video-message display to the right-side chat item layout named in the
 * annotation; the empty Model only serves as this holder's type argument.
 */
package com.dx.carmany.module.chat.viewholder.chat.video;

import android.view.View;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_video_right")
public class ChatVideoRightViewHolder extends ChatVideoViewHolder<ChatVideoRightViewHolder.Model>
{
    public ChatVideoRightViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Model extends ChatViewHolder.Model
    {
    }
}
