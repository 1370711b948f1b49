package com.dx.carmany.module.chat.viewholder.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.model.ConversationListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;

@ASuperViewHolder(layoutName = "item_conversation_list")
public class ConversationListViewHolder extends FSuperRecyclerViewHolder<ConversationListModel>
{
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_unread_count;

    public ConversationListViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
    }

    @Override
    protected void onBindData(int position, final ConversationListModel model)
    {
        GlideUtil.load(model.getAvatar()).into(iv_avatar);
        tv_name.setText(model.getName());
        tv_time.setText(model.getDisplayTime());
        tv_content.setText(model.getContent());

        // A count of zero or below hides the badge with INVISIBLE rather than GONE, so it still
        // takes up layout space and the row layout stays fixed.
        final int unreadCount = model.getUnreadCount();
        if (unreadCount <= 0)
        {
            tv_unread_count.setVisibility(View.INVISIBLE);
        } else
        {
            // Text is set only when the badge is shown; a hidden badge may still hold an old count
            // from a recycled row.
            tv_unread_count.setText(String.valueOf(unreadCount));
            tv_unread_count.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture the current model, not one left
        // over from a recycled row.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning false leaves the long press unconsumed even after the callback has
                // been notified.
                getCallbackHolder().notifyItemLongClickCallback(model, v);
                return false;
            }
        });
    }
}
