// Stand-in for com.sd.lib.stream (FStream): interfaces extending FStream are called through a ProxyBuilder proxy,
// which calls every object registered with FStreamManager that implements the interface and whose
// getTagForStream(interface) equals the proxy's tag.
package com.sd.lib.stream;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public interface FStream
{
    Object getTagForStream(Class<? extends FStream> clazz);

    final class ProxyBuilder
    {
        private Object mTag;

        public ProxyBuilder setTag(Object tag)
        {
            mTag = tag;
            return this;
        }

        /**
         * Each call goes, on the caller's thread, to every matching registered object; the result is the last non-null
         * one (0/false/null when nothing answers).
         */
        public <T extends FStream> T build(final Class<T> clazz)
        {
            if (!clazz.isInterface())
                throw new IllegalArgumentException(clazz + " is not an interface");
            final Object tag = mTag;
            return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler()
            {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    if (method.getDeclaringClass() == Object.class)
                    {
                        switch (method.getName())
                        {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return clazz.getName() + " proxy tag:" + tag;
                        }
                    }
                    if (method.getName().equals("getTagForStream") && method.getDeclaringClass() == FStream.class)
                        return tag;

                    Object result = null;
                    for (FStream item : FStreamManager.getInstance().getStreams(clazz))
                    {
                        if (!Objects.equals(tag, item.getTagForStream(clazz)))
                            continue;
                        final Object value;
                        try
                        {
                            value = method.invoke(item, args);
                        } catch (InvocationTargetException e)
                        {
                            throw e.getCause();
                        }
                        if (value != null)
                            result = value;
                    }

                    final Class<?> returnType = method.getReturnType();
                    if (result == null && returnType.isPrimitive() && returnType != void.class)
                        result = Array.get(Array.newInstance(returnType, 1), 0);
                    return result;
                }
            }));
        }
    }
}
