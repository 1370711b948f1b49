/*
 * Shows an image chat message. After onCreate looks up the image and content views, each bind
 * fixes the image at 30% of the screen width and loads the message's available URI with Glide. A
 * tap on the image goes to mCallbackHolder's onClickImage, and a long press on the content
 * container goes to the base holder's onLongClick. Subclasses only choose the layout, which must
 * contain views with ids iv_image and ll_content.
 */
package com.dx.carmany.module.chat.viewholder.chat.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.im.message.IMMessageImage;
import com.sd.lib.holder.proxy.FProxyHolder;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

public abstract class ChatImageViewHolder<T extends ChatViewHolder.Model> extends ChatViewHolder<T>
{
    /**
     * Computed once when the class loads; a 1080-pixel-wide screen gives (int)(0.3f * 1080) = 324
     * pixels.
     */
    private static final int MAX_WIDTH = (int) (0.3f * FResUtil.getScreenWidth());

    private ImageView iv_image;
    private LinearLayout ll_content;

    public final FProxyHolder<Callback> mCallbackHolder = new FProxyHolder<>(Callback.class);

    public ChatImageViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void onBindData(int position, final IMMessage message)
    {
        final IMMessageImage item = (IMMessageImage) message.getItem();

        FViewUtil.setWidth(iv_image, MAX_WIDTH);
        GlideUtil.load(item.getAvailableUri()).into(iv_image);

        iv_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallbackHolder.get().onClickImage(message, v);
            }
        });

        ll_content.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mCallbackHolderBase.get().onLongClick(message, v);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public interface Callback
    {
        void onClickImage(IMMessage message, View view);
    }
}
