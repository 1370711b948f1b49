/*
 * Wraps one IM conversation for a chat screen. It sends text, image, audio and video messages,
 * resends failed ones, deletes messages and pages history backward, reporting each change to
 * listeners through the Callback stream. Every send and resend routes progress, success and error
 * through the shared mIMSendCallback, which asks listeners to refresh that message's row. History
 * paging keeps mLastMessage as a cursor, so loads build on each other, and cleanMessage resets the
 * cursor. Group messages sent or resent here are recorded so hasSendMessage can report them.
 */
package com.dx.carmany.module.chat.business;

import com.dx.carmany.module.common.business.BaseBusiness;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.dx.carmany.module.im.message.IMMessageImage;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.message.IMMessageVideo;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.IMMessageState;
import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.imsdk.callback.IMValueCallback;
import com.sd.lib.stream.FStream;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ChatBusiness extends BaseBusiness
{
    /**
     * Resolved once from IMManager in the constructor; every send and load in this class goes
     * through this same conversation object.
     */
    private final IMConversation mConversation;

    public ChatBusiness(String tag, String conversationId, IMConversationType conversationType)
    {
        super(tag);

        mConversation = IMManager.getInstance().getConversation(conversationId, conversationType);
    }

    public final IMConversation getConversation()
    {
        return mConversation;
    }

    /**
     * Returns the Callback stream that every event in this class is reported through.
     */
    private Callback getCallback()
    {
        return getStream(Callback.class);
    }

    /**
     * Paging cursor holding the message taken from the last loaded page; it is null before the
     * first page and after cleanMessage.
     */
    private IMMessage mLastMessage;

    /**
     * Keys are group messages sent or resent through this object; the empty-string values carry
     * nothing, so the map works as a concurrent set. Nothing in this class removes entries.
     */
    private final Map<IMMessage, String> mMapSendGroupMessage = new ConcurrentHashMap<>();

    public boolean hasSendMessage(IMMessage message)
    {
        return mMapSendGroupMessage.containsKey(message);
    }

    /**
     * Shared by all sends and resends: every progress, success or error event refreshes the row,
     * and errors also pass the code and description on.
     */
    private final IMSendCallback mIMSendCallback = new IMSendCallback()
    {
        @Override
        public void onProgress(IMMessage message, IMMessageItem item, int progress)
        {
            getCallback().bsAdapterUpdate(message);
        }

        @Override
        public void onSuccess(IMMessage message)
        {
            getCallback().bsAdapterUpdate(message);
        }

        @Override
        public void onError(IMMessage message, int code, String desc)
        {
            getCallback().bsAdapterUpdate(message);
            getCallback().bsSendMessageError(message, code, desc);
        }
    };

    public void loadMessageBefore()
    {
        final IMConversation conversation = getConversation();

        // Requests up to 20 messages before the current cursor.
        conversation.loadMessageBefore(20, mLastMessage, new IMValueCallback<List<IMMessage>>()
        {
            @Override
            public void onSuccess(List<IMMessage> data)
            {
                if (data == null || data.isEmpty())
                {
                    // A null or empty page is reported as null and leaves the cursor unchanged.
                    getCallback().bsLoadMessageFinish(null);
                } else
                {
                    // The page is reversed in place. The element stored as the next cursor at
                    // index 0 is therefore the one that was last in the returned list, and
                    // listeners receive the reversed order.
                    Collections.reverse(data);
                    mLastMessage = data.get(0);
                    getCallback().bsLoadMessageFinish(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                getCallback().bsLoadMessageError(errMsg);
            }
        });
    }

    public void sendMessageText(String text)
    {
        final IMMessageText content = new IMMessageText();
        content.setText(text);

        final IMConversation conversation = getConversation();
        // The message returned by send is added to the list right away; its later states arrive
        // through mIMSendCallback.
        final IMMessage message = conversation.send(content, mIMSendCallback);

        getCallback().bsAdapterAdd(message);

        // Only group messages are tracked for hasSendMessage.
        if (message.getConversationType() == IMConversationType.group)
            mMapSendGroupMessage.put(message, "");
    }

    public void sendMessageImage(File file)
    {
        // A null or missing file is ignored: nothing is sent and no row is added.
        if (file == null || !file.exists())
            return;

        final IMMessageImage content = new IMMessageImage();
        content.setLocalPath(file.getAbsolutePath());

        final IMConversation conversation = getConversation();
        final IMMessage message = conversation.send(content, mIMSendCallback);

        getCallback().bsAdapterAdd(message);

        if (message.getConversationType() == IMConversationType.group)
            mMapSendGroupMessage.put(message, "");
    }

    public void sendMessageAudio(File file, long duration)
    {
        if (file == null || !file.exists())
            return;

        final IMMessageAudio content = new IMMessageAudio();
        content.setLocalPath(file.getAbsolutePath());
        content.setDuration(duration);

        final IMConversation conversation = getConversation();
        final IMMessage message = conversation.send(content, mIMSendCallback);

        getCallback().bsAdapterAdd(message);

        if (message.getConversationType() == IMConversationType.group)
            mMapSendGroupMessage.put(message, "");
    }

    public void sendMessageVideo(File fileVideo, File fileCover, long duration)
    {
        // Both the video and the cover file must exist, otherwise nothing is sent.
        if (fileVideo == null || !fileVideo.exists() || fileCover == null || !fileCover.exists())
            return;

        final IMMessageVideo content = new IMMessageVideo();
        content.setLocalCoverPath(fileCover.getAbsolutePath());
        content.setLocalVideoPath(fileVideo.getAbsolutePath());

        final IMConversation conversation = getConversation();
        final IMMessage message = conversation.send(content, mIMSendCallback);

        getCallback().bsAdapterAdd(message);

        if (message.getConversationType() == IMConversationType.group)
            mMapSendGroupMessage.put(message, "");
    }

    public void resendMessage(IMMessage message)
    {
        // Only messages in the send_fail state may be resent; any other state throws
        // IllegalArgumentException.
        if (message.getState() != IMMessageState.send_fail)
            throw new IllegalArgumentException("message state is " + message.getState());

        final IMMessage newMessage = message.resend(mIMSendCallback);
        // resend yields a different message object, so listeners swap the old row for the new one
        // instead of refreshing it.
        getCallback().bsAdapterUpdate(message, newMessage);

        if (newMessage.getConversationType() == IMConversationType.group)
            mMapSendGroupMessage.put(newMessage, "");
    }

    public void deleteMessage(IMMessage message)
    {
        // Deletes through the message first, then removes its row.
        message.delete();
        getCallback().bsAdapterRemove(message);
    }

    /**
     * Only resets the paging cursor; the displayed list and the tracked group messages are left as
     * they are.
     */
    public void cleanMessage()
    {
        mLastMessage = null;
    }

    /**
     * Events this class reports to listeners; each method is called from the matching operation
     * above.
     */
    public interface Callback extends FStream
    {
        void bsLoadMessageFinish(List<IMMessage> list);

        void bsLoadMessageError(String error);

        void bsAdapterAdd(IMMessage message);

        void bsAdapterUpdate(IMMessage message);

        void bsAdapterUpdate(IMMessage oldItem, IMMessage newItem);

        void bsAdapterRemove(IMMessage message);

        void bsSendMessageError(IMMessage message, int code, String desc);
    }
}
