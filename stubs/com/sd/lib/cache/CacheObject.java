// Stand-in for com.sd.lib.cache (the object store of Cache.cacheObject()): one object per class, keyed by class name.
package com.sd.lib.cache;

public interface CacheObject
{
    <T> boolean put(T value, Class<T> clazz);

    <T> T get(Class<T> clazz);

    void remove(Class<?> clazz);
}
