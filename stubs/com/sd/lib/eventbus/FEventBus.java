// Stand-in for com.sd.lib.eventbus (FEventBus): delivers posted events on the main thread to the registered observers
// whose event type (FEventObserver's type argument) the event is an instance of.
package com.sd.lib.eventbus;

import android.os.Looper;

import com.sd.lib.utils.FHandlerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FEventBus
{
    private static final FEventBus DEFAULT = new FEventBus();

    private final List<FEventObserver<?>> mObservers = new CopyOnWriteArrayList<>();

    public static FEventBus getDefault()
    {
        return DEFAULT;
    }

    public void register(FEventObserver<?> observer)
    {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void unregister(FEventObserver<?> observer)
    {
        mObservers.remove(observer);
    }

    public void post(final Object event)
    {
        if (event == null)
            return;
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            FHandlerManager.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    post(event);
                }
            });
            return;
        }

        for (FEventObserver<?> item : mObservers)
        {
            if (item.getEventType().isInstance(event) && mObservers.contains(item))
                item.notifyEvent(event);
        }
    }
}
