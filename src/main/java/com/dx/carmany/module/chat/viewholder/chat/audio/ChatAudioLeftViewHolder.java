/*
 * Audio message row for the left-side layout. It supplies the left-facing play icons and, on top
 * of the shared audio binding, shows an unread dot while the audio item's unread flag equals 1.
 */
package com.dx.carmany.module.chat.viewholder.chat.audio;

import android.view.View;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.imsdk.IMMessage;

@ASuperViewHolder(layoutName = "chat_item_chat_audio_left")
public class ChatAudioLeftViewHolder extends ChatAudioViewHolder<ChatAudioLeftViewHolder.Model>
{
    public static class Model extends ChatViewHolder.Model
    {
    }

    private View view_unread;

    public ChatAudioLeftViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected int getVoiceGifRes()
    {
        return R.drawable.chat_ic_audio_play_left_gif;
    }

    @Override
    protected int getVoiceStaticRes()
    {
        return R.drawable.chat_ic_audio_play_left;
    }

    @Override
    public void onCreate()
    {
        // super.onCreate runs first so the shared views and the audio views are found before
        // view_unread.
        super.onCreate();

        view_unread = findViewById(R.id.view_unread);
    }

    @Override
    protected void onBindData(int position, IMMessage message)
    {
        // Binds the play icon, duration and clicks first. The click handler set up there clears
        // the unread flag, but the dot changes only when this row is bound again.
        super.onBindData(position, message);
        IMMessageAudio item = (IMMessageAudio) message.getItem();

        if (item.getIs_unread() == 1)
        {
            view_unread.setVisibility(View.VISIBLE);
        } else
        {
            view_unread.setVisibility(View.GONE);
        }
    }
}
