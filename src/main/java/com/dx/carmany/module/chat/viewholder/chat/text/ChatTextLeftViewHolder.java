/*
 * Binds the inherited text-message display to the left-side chat item layout named in the
 * annotation; the empty Model is only this holder's type argument.
 */
package com.dx.carmany.module.chat.viewholder.chat.text;

import android.view.View;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_text_left")
public class ChatTextLeftViewHolder extends ChatTextViewHolder<ChatTextLeftViewHolder.Model>
{
    public ChatTextLeftViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Model extends ChatViewHolder.Model
    {
    }
}
