/*
 * Audio message row for the right-side layout. It only supplies the right-facing static and
 * animated play icons; all of its binding comes from ChatAudioViewHolder, and unlike the left row
 * it shows no unread dot.
 */
package com.dx.carmany.module.chat.viewholder.chat.audio;

import android.view.View;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.sd.lib.adapter.annotation.ASuperViewHolder;

@ASuperViewHolder(layoutName = "chat_item_chat_audio_right")
public class ChatAudioRightViewHolder extends ChatAudioViewHolder<ChatAudioRightViewHolder.Model>
{
    public static class Model extends ChatViewHolder.Model
    {
    }

    public ChatAudioRightViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected int getVoiceGifRes()
    {
        return R.drawable.chat_ic_audio_play_right_gif;
    }

    @Override
    protected int getVoiceStaticRes()
    {
        return R.drawable.chat_ic_audio_play_right;
    }
}
