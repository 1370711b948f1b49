// Stand-in for com.sd.lib.imsdk (IM model library): exceptions of the app's handlers that no caller receives.
package com.sd.lib.imsdk.callback;

public interface IMOtherExceptionCallback
{
    void handleOtherException(Exception e);
}
