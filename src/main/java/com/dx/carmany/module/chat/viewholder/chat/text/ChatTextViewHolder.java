/*
 * Shows a text chat message. onCreate finds tv_text and ll_content, and each bind copies the
 * message text into one reused SpannableStringBuilder and sets it on the TextView. A long press on
 * the content container goes to the base holder's onLongClick callback.
 */
package com.dx.carmany.module.chat.viewholder.chat.text;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.im.message.IMMessageText;
import com.sd.lib.imsdk.IMMessage;

public abstract class ChatTextViewHolder<T extends ChatViewHolder.Model> extends ChatViewHolder<T>
{
    private TextView tv_text;
    private LinearLayout ll_content;

    /**
     * Reused across binds of this recycled holder, so it is cleared before each append rather than
     * reallocated.
     */
    private final SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();

    public ChatTextViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void onBindData(int position, final IMMessage message)
    {
        final IMMessageText item = (IMMessageText) message.getItem();

        mStringBuilder.clear();
        mStringBuilder.append(item.getText());
        tv_text.setText(mStringBuilder);

        ll_content.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mCallbackHolderBase.get().onLongClick(message, v);
                // Returning false leaves the long press not consumed by this listener.
                return false;
            }
        });
    }
}
