// Stand-in for com.sd.lib.cache (FCache): objects by class in SharedPreferences, as the ObjectConverter's bytes
// (optionally through the EncryptConverter) in Base64, with an optional in-memory layer.
package com.sd.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class FCache
{
    private static final Map<String, Object> MEMORY = new HashMap<>();

    public static Cache disk()
    {
        return new DiskCache();
    }

    private static final class DiskCache implements Cache, CacheObject
    {
        private boolean mMemorySupport;
        private boolean mEncrypt;
        private EncryptConverter mEncryptConverter;

        @Override
        public Cache setMemorySupport(boolean support)
        {
            mMemorySupport = support;
            return this;
        }

        @Override
        public Cache setEncrypt(boolean encrypt)
        {
            mEncrypt = encrypt;
            return this;
        }

        @Override
        public Cache setEncryptConverter(EncryptConverter converter)
        {
            mEncryptConverter = converter;
            return this;
        }

        @Override
        public CacheObject cacheObject()
        {
            return this;
        }

        private static SharedPreferences getPreferences()
        {
            return CacheConfig.get().mContext.getSharedPreferences("f_cache", Context.MODE_PRIVATE);
        }

        private boolean isEncrypt()
        {
            if (mEncrypt && mEncryptConverter == null)
                throw new IllegalStateException("encrypt without an EncryptConverter");
            return mEncrypt;
        }

        @Override
        public <T> boolean put(T value, Class<T> clazz)
        {
            if (value == null)
                return false;
            byte[] data = CacheConfig.get().mObjectConverter.objectToByte(value);
            if (data == null)
                return false;
            if (isEncrypt())
                data = mEncryptConverter.encrypt(data);

            final String key = clazz.getName();
            synchronized (MEMORY)
            {
                if (mMemorySupport)
                    MEMORY.put(key, value);
                else
                    MEMORY.remove(key);
            }
            return getPreferences().edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
        }

        @Override
        public <T> T get(Class<T> clazz)
        {
            final String key = clazz.getName();
            if (mMemorySupport)
            {
                synchronized (MEMORY)
                {
                    final Object value = MEMORY.get(key);
                    if (value != null)
                        return clazz.cast(value);
                }
            }

            final String text = getPreferences().getString(key, null);
            if (text == null)
                return null;
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            if (isEncrypt())
                data = mEncryptConverter.decrypt(data);

            final T value = CacheConfig.get().mObjectConverter.byteToObject(data, clazz);
            if (mMemorySupport && value != null)
            {
                synchronized (MEMORY)
                {
                    MEMORY.put(key, value);
                }
            }
            return value;
        }

        @Override
        public void remove(Class<?> clazz)
        {
            final String key = clazz.getName();
            synchronized (MEMORY)
            {
                MEMORY.remove(key);
            }
            getPreferences().edit().remove(key).commit();
        }
    }
}
