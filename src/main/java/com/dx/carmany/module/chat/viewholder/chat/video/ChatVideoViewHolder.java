/*
 * Shows a video chat message as its cover image. onCreate finds iv_image, and each bind fixes the
 * image width at 30% of the screen width and loads the cover URI with Glide. A tap goes to
 * mCallbackHolder's onClickVideo, and a long press goes to the base holder's onLongClick.
 * Subclasses only pick a layout, which must hold an ImageView with id iv_image.
 */
package com.dx.carmany.module.chat.viewholder.chat.video;

import android.view.View;
import android.widget.ImageView;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.im.message.IMMessageVideo;
import com.sd.lib.holder.proxy.FProxyHolder;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

public abstract class ChatVideoViewHolder<T extends ChatViewHolder.Model> extends ChatViewHolder<T>
{
    /**
     * Evaluated once at class load from the screen width; a 720-pixel screen gives (int)(0.3f *
     * 720) = 216 pixels.
     */
    private static final int MAX_WIDTH = (int) (0.3f * FResUtil.getScreenWidth());

    private ImageView iv_image;

    public ChatVideoViewHolder(View itemView)
    {
        super(itemView);
    }

    public final FProxyHolder<Callback> mCallbackHolder = new FProxyHolder<>(Callback.class);

    @Override
    public void onCreate()
    {
        super.onCreate();
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void onBindData(int position, final IMMessage message)
    {
        // The cast requires the message item to be an IMMessageVideo; any other item type throws
        // ClassCastException here.
        final IMMessageVideo item = (IMMessageVideo) message.getItem();

        FViewUtil.setWidth(iv_image, MAX_WIDTH);
        GlideUtil.load(item.getCoverUri()).into(iv_image);

        iv_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallbackHolder.get().onClickVideo(message, v);
            }
        });

        // Unlike the image holder, the long press is attached to the cover image itself, and
        // returning true consumes it.
        iv_image.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mCallbackHolderBase.get().onLongClick(message, v);
                return true;
            }
        });
    }

    public interface Callback
    {
        void onClickVideo(IMMessage message, View view);
    }
}
