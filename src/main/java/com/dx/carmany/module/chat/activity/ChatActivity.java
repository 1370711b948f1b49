/*
 * The shared base screen for a single chat or group chat. onCreate first reads the peer id from
 * the intent and finishes early if it is empty, leaving the views unset. Otherwise it fixes the
 * conversation type from the subclass, inflates the layout, titles it with the conversation name,
 * swaps in a lazily built ChatView and marks the conversation read. Peer and type together locate
 * the conversation through IMManager on every getConversation call, so both must be set before any
 * lookup. An incoming-message listener, added in onCreate and removed in onDestroy, refreshes the
 * title for this conversation. A right-hand delete button asks for confirmation, deletes all
 * messages and, on success, clears the ChatView.
 */
package com.dx.carmany.module.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.module.chat.R;
import com.dx.carmany.module.chat.appview.ChatView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;

public abstract class ChatActivity extends BaseActivity
{
    public static final String EXTRA_PEER = "extra_peer";

    private IMConversationType mConversationType;
    private ChatView mChatView;

    private String mPeer;

    private ViewGroup fl_content;
    protected FTitle view_title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On failure checkIntent has already called finish. Returning before setContentView keeps
        // view_title null, and subclasses test for that.
        if (!checkIntent())
            return;

        // The type must be known before getConversation or getChatView runs, because both use it.
        mConversationType = getIMConversationType();

        setContentView(R.layout.activity_chat);

        view_title = (FTitle) findViewById(R.id.view_title);
        fl_content = (ViewGroup) findViewById(R.id.fl_content);

        view_title.getItemMiddle().textTop().setText(getConversation().getExt().getName());

        // The ChatView replaces the placeholder container from the layout.
        FViewUtil.replaceView(fl_content, getChatView());
        // Opening the screen counts as reading every message in this conversation.
        getConversation().setMessageRead();

        IMManager.getInstance().addIMIncomingCallback(mIMIncomingCallback);

        view_title.addItemRight().imageLeft().setImageResource(R.drawable.ic_delete_while).item().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final FDialogConfirmView dialog = new FDialogConfirmView(getActivity());
                dialog.setTextContent(getString(R.string.clean_message));
                dialog.setCallback(new DialogConfirmView.Callback()
                {
                    @Override
                    public void onClickConfirm(View v, DialogConfirmView dialogView)
                    {
                        super.onClickConfirm(v, dialogView);
                        // The view is cleared only after the IM layer confirms deletion. On error
                        // the messages stay and the error description is shown.
                        getConversation().deleteAllMessage(new IMCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                mChatView.cleanMessage();
                            }

                            @Override
                            public void onError(int code, String desc)
                            {
                                FToast.show(desc);
                            }
                        });
                    }
                });

                dialog.setTextColorCancel(getResources().getColor(R.color.res_color_main));
                dialog.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
                dialog.getDialoger().show();
            }
        });
    }

    /**
     * Reacts only to messages whose conversation equals this one. It re-reads the ext name, which
     * may have changed since the screen opened.
     */
    private final IMIncomingCallback mIMIncomingCallback = new IMIncomingCallback()
    {
        @Override
        public void onReceiveMessage(IMMessage message)
        {
            final IMConversation conversation = message.getConversation();
            if (conversation.equals(getConversation()))
            {
                IMConversationExt ext = conversation.getExt();
                view_title.getItemMiddle().textTop().setText(ext.getName());
            }
        }
    };

    protected abstract IMConversationType getIMConversationType();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        IMManager.getInstance().removeIMIncomingCallback(mIMIncomingCallback);
    }

    @Override
    public void initStatusBar(boolean dark)
    {
        setStatusBarKeyboard();
    }

    /**
     * Stores the peer as a side effect. For a null or empty value it shows a toast and finishes
     * the activity.
     */
    private boolean checkIntent()
    {
        mPeer = getIntent().getStringExtra(EXTRA_PEER);
        if (TextUtils.isEmpty(mPeer))
        {
            FToast.show("会话ID为空");
            finish();
            return false;
        }

        return true;
    }

    /**
     * Looked up anew on each call from mPeer and mConversationType, not cached in a field.
     */
    protected final IMConversation getConversation()
    {
        return IMManager.getInstance().getConversation(mPeer, mConversationType);
    }

    /**
     * Built once and reused, so the delete callback clears the same view that was placed in the
     * layout.
     */
    private ChatView getChatView()
    {
        if (mChatView == null)
            mChatView = new ChatView(this, mPeer, mConversationType);

        return mChatView;
    }
}
