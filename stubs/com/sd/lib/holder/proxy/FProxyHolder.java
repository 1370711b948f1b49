// Stand-in for com.sd.lib.holder.proxy (FProxyHolder): get() never returns null; it is a proxy that forwards to the
// target set, or does nothing (returning 0/false/null) while none is.
package com.sd.lib.holder.proxy;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FProxyHolder<T>
{
    private final T mProxy;
    private volatile T mTarget;

    public FProxyHolder(final Class<T> clazz)
    {
        mProxy = clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                if (method.getDeclaringClass() == Object.class)
                    return method.invoke(this, args);
                final T target = mTarget;
                if (target != null)
                {
                    try
                    {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                }
                return defaultValue(method.getReturnType());
            }
        }));
    }

    private static Object defaultValue(Class<?> type)
    {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    public void set(T target)
    {
        mTarget = target;
    }

    public T get()
    {
        return mProxy;
    }
}
