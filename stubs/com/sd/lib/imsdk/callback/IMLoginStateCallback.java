// Stand-in for com.sd.lib.imsdk (IM model library): login user changes, on the main thread.
package com.sd.lib.imsdk.callback;

public interface IMLoginStateCallback
{
    void onLogin(String userId);

    void onLogout(String userId);
}
