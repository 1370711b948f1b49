/*
 * Binds the inherited image-message display to the right-side chat item layout named in the
 * annotation; the empty Model only serves as this holder's type argument.
 */
package com.dx.carmany.module.chat.viewholder.chat.image;

import android.view.View;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_image_right")
public class ChatImageRightViewHolder extends ChatImageViewHolder<ChatImageRightViewHolder.Model>
{
    public ChatImageRightViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Model extends ChatViewHolder.Model
    {
    }
}
