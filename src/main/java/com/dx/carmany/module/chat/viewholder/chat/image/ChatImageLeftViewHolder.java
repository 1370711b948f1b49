/*
 * Binds the inherited image-message display to the left-side chat item layout named in the
 * annotation; the empty Model only serves as this holder's type argument.
 */
package com.dx.carmany.module.chat.viewholder.chat.image;

import android.view.View;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_image_left")
public class ChatImageLeftViewHolder extends ChatImageViewHolder<ChatImageLeftViewHolder.Model>
{
    public ChatImageLeftViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Model extends ChatViewHolder.Model
    {
    }
}
