// Stand-in for com.sd.lib.imsdk (IM model library): the app's transport; reports the result once, from any thread.
package com.sd.lib.imsdk.handler;

import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMCallback;

public interface IMMessageSender
{
    void sendMessage(IMMessage message, IMCallback callback) throws Exception;
}
