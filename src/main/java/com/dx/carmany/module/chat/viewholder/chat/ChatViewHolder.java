/*
 * Base view holder for one chat message row. It binds the parts that every message layout shares,
 * then hands the row to a subclass for its own content. The final onBindData first passes the
 * message to IMManager.processChattingConversationMessage, then binds the head image, the send
 * state and the username, and only at the end calls the abstract onBindData(position, message).
 * Click and long-click events go out through the Callback held in mCallbackHolderBase. The
 * send-state and username binders return early when their views are null.
 */
package com.dx.carmany.module.chat.viewholder.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;
import com.sd.lib.holder.proxy.FProxyHolder;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.model.IMUser;

public abstract class ChatViewHolder<T extends ChatViewHolder.Model> extends FSuperRecyclerViewHolder<T>
{
    public static class Model extends FSuperRecyclerViewHolder.Model<IMMessage>
    {
    }

    public interface Callback
    {
        void onLongClick(IMMessage imMessage, View view);

        void onClickHeadImage(IMMessage imMessage);

        void onClickSendError(IMMessage imMessage);
    }

    /**
     * The click handlers call get() at the time of the click, not at bind time, so they reach
     * whatever Callback the holder has at that moment.
     */
    public final FProxyHolder<Callback> mCallbackHolderBase = new FProxyHolder<>(Callback.class);

    private ImageView iv_head_img;
    private TextView tv_username;
    private ImageView iv_send_error;
    private ProgressBar pb_sending;

    public ChatViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        iv_head_img = findViewById(R.id.iv_head_img);
        tv_username = findViewById(R.id.tv_username);
        iv_send_error = findViewById(R.id.iv_send_error);
        pb_sending = findViewById(R.id.pb_sending);
    }

    @Override
    protected final void onBindData(int position, T model)
    {
        final IMMessage message = model.getSource();
        IMManager.getInstance().processChattingConversationMessage(message);

        bindHeadImage(message, iv_head_img);
        bindSendState(message, iv_send_error, pb_sending);
        bindUsername(message);
        // Runs after the shared binding, so a subclass can override anything the base class set on
        // the row.
        onBindData(position, message);
    }

    /**
     * 绑定头像
     *
     * @param message
     * @param imageHeadImg
     */
    protected void bindHeadImage(IMMessage message, ImageView imageHeadImg)
    {
        // For the user's own messages the avatar comes from the locally stored UserModel; for
        // other messages it comes from the sender's ext avatar. When that source is null, no image
        // is loaded.
        if (message.isSelf())
        {
            UserModel user = UserModelDao.query();
            if (user != null)
            {
                GlideUtil.loadHeadImage(user.getImgUrl()).into(imageHeadImg);
            }
        } else
        {
            IMUser sender = message.getSender();
            if (sender != null)
            {
                GlideUtil.loadHeadImage(sender.getExtAvatar()).into(imageHeadImg);
            }
        }

        imageHeadImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallbackHolderBase.get().onClickHeadImage(message);
            }
        });
    }

    /**
     * 绑定失败状态
     *
     * @param message
     * @param iv_send_error
     * @param pb_sending
     */
    protected void bindSendState(final IMMessage message, ImageView iv_send_error, final ProgressBar pb_sending)
    {
        // A layout that lacks the error icon or the progress bar skips send-state binding
        // entirely, including the retry click.
        if (iv_send_error == null || pb_sending == null)
            return;

        iv_send_error.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallbackHolderBase.get().onClickSendError(message);
            }
        });

        // The three in-flight states show the spinner. send_fail shows the error icon, whose click
        // reports onClickSendError. Every other state hides both views.
        switch (message.getState())
        {
            case send_prepare:
            case upload_item:
            case sending:
                pb_sending.setVisibility(View.VISIBLE);
                iv_send_error.setVisibility(View.GONE);
                break;
            case send_fail:
                pb_sending.setVisibility(View.GONE);
                iv_send_error.setVisibility(View.VISIBLE);
                break;
            default:
                pb_sending.setVisibility(View.GONE);
                iv_send_error.setVisibility(View.GONE);
                break;
        }
    }

    protected void bindUsername(IMMessage message)
    {
        if (tv_username == null)
            return;

        IMConversationType conversationType = message.getConversationType();
        // The sender's name is shown only on other people's messages in group chats; single chats
        // and the user's own messages hide the view.
        if (conversationType != null
                && conversationType == IMConversationType.group
                && !message.isSelf())
        {
            tv_username.setVisibility(View.VISIBLE);

            IMUser sender = message.getSender();
            tv_username.setText(sender != null ? sender.getExtName() : null);
        } else
        {
            tv_username.setVisibility(View.GONE);
        }
    }

    /**
     * Subclass hook for message-specific content, called last from the final onBindData.
     */
    protected abstract void onBindData(int position, IMMessage imMessage);
}
