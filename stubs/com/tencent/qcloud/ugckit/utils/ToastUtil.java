// Stand-in for Tencent UGCKit's ToastUtil (com.tencent.qcloud.ugckit.utils): shows a short toast from any thread.
// UGCKit takes the context from its own init, which this app never calls, so the running Application is used.
package com.tencent.qcloud.ugckit.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(final String message)
    {
        MAIN.post(new Runnable()
        {
            @Override
            public void run()
            {
                final Application application = currentApplication();
                if (application != null)
                {
                    Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static Application currentApplication()
    {
        try
        {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e)
        {
            return null;
        }
    }
}
