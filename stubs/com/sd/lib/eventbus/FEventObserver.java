// Stand-in for com.sd.lib.eventbus (FEventObserver): an observer of one event type (its type argument), registered on
// FEventBus for the life of the Activity or View given to setLifecycle.
package com.sd.lib.eventbus;

import android.app.Activity;
import android.view.View;

import com.sd.libcore.utils.ActivityLifecycleAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class FEventObserver<T>
{
    private final Class<?> mEventType = findEventType();

    private Class<?> findEventType()
    {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != FEventObserver.class)
            clazz = clazz.getSuperclass();
        Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType)
            type = ((ParameterizedType) type).getRawType();
        if (!(type instanceof Class))
            throw new IllegalArgumentException("FEventObserver needs a concrete event type: " + getClass());
        return (Class<?>) type;
    }

    final Class<?> getEventType()
    {
        return mEventType;
    }

    @SuppressWarnings("unchecked")
    final void notifyEvent(Object event)
    {
        onEvent((T) event);
    }

    public abstract void onEvent(T event);

    /**
     * Registers now and unregisters when the activity is destroyed.
     */
    public final FEventObserver<T> setLifecycle(Activity activity)
    {
        FEventBus.getDefault().register(this);
        ActivityLifecycleAdapter.doOnDestroy(activity, new Runnable()
        {
            @Override
            public void run()
            {
                FEventBus.getDefault().unregister(FEventObserver.this);
            }
        });
        return this;
    }

    /**
     * Registers now; unregisters while the view is detached from its window and registers again when it is attached.
     */
    public final FEventObserver<T> setLifecycle(View view)
    {
        FEventBus.getDefault().register(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                FEventBus.getDefault().register(FEventObserver.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                FEventBus.getDefault().unregister(FEventObserver.this);
            }
        });
        return this;
    }
}
