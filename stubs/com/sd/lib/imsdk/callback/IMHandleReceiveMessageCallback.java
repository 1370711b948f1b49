// Stand-in for com.sd.lib.imsdk (IM model library): lets the caller adjust a received message before it is saved.
package com.sd.lib.imsdk.callback;

import com.sd.lib.imsdk.IMMessage;

public interface IMHandleReceiveMessageCallback
{
    void onCreate(IMMessage message, IMMessage.Accessor accessor);
}
