/*
 * Shared binding for audio message rows. It sets the play icon, the duration text and a row width
 * taken from the audio item, sends a click to playback and a long press to the callback. The row
 * animates only when the shared ChatView.PLAYER is playing this item's local file; it then shows
 * an animated GIF, and otherwise it shows the static icon and releases the GIF. Subclasses supply
 * the two drawable resources for their side.
 */
package com.dx.carmany.module.chat.viewholder.chat.audio;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.appview.ChatView;
import com.dx.carmany.module.chat.common.PlayAudioManager;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.sd.lib.context.FContext;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.player.FMediaPlayer;
import com.sd.lib.utils.FViewUtil;

import pl.droidsonroids.gif.GifDrawable;

public abstract class ChatAudioViewHolder<T extends ChatViewHolder.Model> extends ChatViewHolder<T>
{
    private TextView tv_duration;
    private LinearLayout ll_voice;
    private ImageView iv_play_voice;
    /**
     * Created on demand for each holder and kept while the row stays the playing one; cleared when
     * the row is bound in a non-playing state.
     */
    private GifDrawable mGifDrawable;

    public ChatAudioViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        tv_duration = findViewById(R.id.tv_duration);

        ll_voice = findViewById(R.id.ll_voice);
        iv_play_voice = findViewById(R.id.iv_play_voice);
    }

    /**
     * 普通状态的资源
     *
     * @return
     */
    protected abstract int getVoiceStaticRes();

    /**
     * gif资源
     *
     * @return
     */
    protected abstract int getVoiceGifRes();

    /**
     * Decodes the GIF from getVoiceGifRes once and reuses it afterwards. Returns null if decoding
     * throws, and the bind then leaves the icon as it was.
     */
    private GifDrawable getGifDrawable()
    {
        try
        {
            if (mGifDrawable == null)
            {
                mGifDrawable = new GifDrawable(FContext.get().getResources(), getVoiceGifRes());
            }
            return mGifDrawable;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private void releaseGif()
    {
        // recycle frees the GIF's bitmap, so the field is cleared and the next playing bind
        // decodes a fresh copy.
        if (mGifDrawable != null)
        {
            mGifDrawable.stop();
            mGifDrawable.recycle();
            mGifDrawable = null;
        }
    }

    @Override
    protected void onBindData(int position, final IMMessage message)
    {
        final IMMessageAudio messageAudio = (IMMessageAudio) message.getItem();

        String localPath = messageAudio.getLocalPath();
        final FMediaPlayer player = ChatView.PLAYER;
        // A match needs a non-empty local path equal to the player's current data path, so an item
        // without a local file never shows as playing.
        if (player.isPlaying() && !TextUtils.isEmpty(localPath) && localPath.equals(player.getDataPath()))
        {
            GifDrawable gifDrawable = getGifDrawable();
            if (gifDrawable != null)
            {
                iv_play_voice.setImageDrawable(gifDrawable);
                gifDrawable.start();
            }
        } else
        {
            releaseGif();
            iv_play_voice.setImageResource(getVoiceStaticRes());
        }
        tv_duration.setText(messageAudio.getDurationFormat());

        FViewUtil.setWidth(ll_voice, messageAudio.getViewWidth());
        ll_voice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the unread flag and saves it through updateItem before playback starts;
                // an item that is already read skips the update.
                if (messageAudio.getIs_unread() == 1)
                {
                    messageAudio.setIs_unread(0);
                    message.updateItem();
                }
                PlayAudioManager.getInstance().playAudio(messageAudio);
            }
        });
        ll_voice.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mCallbackHolderBase.get().onLongClick(message,v);
                // Returning true consumes the long press.
                return true;
            }
        });
    }
}
