// Stand-in for com.sd.lib.imsdk (IM model library): events of the conversations being chatted in, on the main thread.
package com.sd.lib.imsdk.callback;

import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMMessage;

public interface IMChattingConversationEventCallback
{
    /**
     * A received message shows other sender info (name, avatar...) than the sender's earlier message.
     */
    void onSenderExtChanged(IMConversation conversation, IMMessage senderMessage);
}
