// Stand-in for com.sd.lib.stream (FStreamManager): the registered FStream objects that the proxies call; bindStream
// ties a registration to an Activity's life or to a View's attachment to its window.
package com.sd.lib.stream;

import android.app.Activity;
import android.view.View;

import com.sd.libcore.utils.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FStreamManager
{
    private static final FStreamManager INSTANCE = new FStreamManager();

    private final List<FStream> mStreams = new CopyOnWriteArrayList<>();

    private FStreamManager()
    {
    }

    public static FStreamManager getInstance()
    {
        return INSTANCE;
    }

    public void register(FStream stream)
    {
        if (stream != null && !mStreams.contains(stream))
            mStreams.add(stream);
    }

    public void unregister(FStream stream)
    {
        mStreams.remove(stream);
    }

    /**
     * Registers now and unregisters when the activity is destroyed.
     */
    public void bindStream(final FStream stream, Activity activity)
    {
        register(stream);
        ActivityLifecycleAdapter.doOnDestroy(activity, new Runnable()
        {
            @Override
            public void run()
            {
                unregister(stream);
            }
        });
    }

    /**
     * Registers now; unregisters while the view is detached from its window and registers again when it is attached.
     */
    public void bindStream(final FStream stream, View view)
    {
        register(stream);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                register(stream);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                unregister(stream);
            }
        });
    }

    List<FStream> getStreams(Class<? extends FStream> clazz)
    {
        final List<FStream> list = new ArrayList<>();
        for (FStream item : mStreams)
        {
            if (clazz.isInstance(item))
                list.add(item);
        }
        return list;
    }
}
