/*
 * Binds the inherited text-message display to the right-side chat item layout named in the
 * annotation; the empty Model only serves as this holder's type argument.
 */
package com.dx.carmany.module.chat.viewholder.chat.text;

import android.view.View;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_text_right")
public class ChatTextRightViewHolder extends ChatTextViewHolder<ChatTextRightViewHolder.Model>
{
    public ChatTextRightViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Model extends ChatViewHolder.Model
    {
    }
}
