/*
 * Keeps a single SystemConfigModel in the disk cache, keyed by its class, with a memory layer on
 * top. Both writes and reads turn on encryption with the same converter, so get decodes what put
 * encoded. delete removes the entry by class.
 */
package com.dx.carmany.module.common.dao;

import com.dx.carmany.module.common.model.SystemConfigModel;
import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

public class SystemConfigModelDao
{
    /**
     * Both directions return the array they receive, so the stored bytes are the serialized model
     * as is.
     */
    private static final Cache.EncryptConverter SYSTEM_CONFIG_ENCRYPT_CONVERTER = new Cache.EncryptConverter()
    {
        @Override
        public byte[] encrypt(byte[] bytes)
        {
            return bytes;
        }

        @Override
        public byte[] decrypt(byte[] bytes)
        {
            return bytes;
        }
    };

    public static void insertOrUpdate(SystemConfigModel model)
    {
        FCache.disk()
                .setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(SYSTEM_CONFIG_ENCRYPT_CONVERTER)
                .cacheObject()
                .put(model, SystemConfigModel.class);
    }

    public static SystemConfigModel query()
    {
        return FCache.disk()
                .setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(SYSTEM_CONFIG_ENCRYPT_CONVERTER)
                .cacheObject()
                .get(SystemConfigModel.class);
    }

    public static void delete()
    {
        FCache.disk()
                .setMemorySupport(true)
                .cacheObject()
                .remove(SystemConfigModel.class);
    }
}
