// Stand-in for com.sd.lib.imsdk (IM model library): a received message, on the main thread.
package com.sd.lib.imsdk.callback;

import com.sd.lib.imsdk.IMMessage;

public interface IMIncomingCallback
{
    void onReceiveMessage(IMMessage message);
}
