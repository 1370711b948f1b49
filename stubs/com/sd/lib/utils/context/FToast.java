// Stand-in for com.sd.lib.utils.context (FToast): a short toast from any thread.
package com.sd.lib.utils.context;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sd.lib.context.FContext;
import com.sd.lib.utils.FHandlerManager;

public class FToast
{
    public static void show(final CharSequence text)
    {
        if (TextUtils.isEmpty(text) || FContext.get() == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            Toast.makeText(FContext.get(), text, Toast.LENGTH_SHORT).show();
        } else
        {
            FHandlerManager.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    show(text);
                }
            });
        }
    }
}
