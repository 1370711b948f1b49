// Stand-in for the JPush SDK (cn.jpush.android): the SDK's common service, which an app subclasses so that the push
// service runs in its process. There is no push service here, so the service binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service
{
    public JCommonService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
