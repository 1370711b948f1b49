/*
 * Keeps a single SystemMessageListModel in the FCache disk cache with memory support, keyed by its
 * class. insertOrUpdate and query both go through SYSTEM_MESSAGE_ENCRYPT_CONVERTER, and delete
 * removes the entry under that class key.
 */
package com.dx.carmany.dao;

import com.dx.carmany.model.SystemMessageListModel;
import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

public class SystemMessageModelDao
{
    /**
     * 联系人的系统消息
     */
    private static final Cache.EncryptConverter SYSTEM_MESSAGE_ENCRYPT_CONVERTER = new Cache.EncryptConverter() {
        @Override
        public byte[] decrypt(byte[] data) {

            return data;
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return data;
        }
    };
    /**
     * The whole message list is stored as one object, so each put replaces the previous list.
     */
    public static void insertOrUpdate(final SystemMessageListModel info)
    {
        FCache.disk().setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(SYSTEM_MESSAGE_ENCRYPT_CONVERTER)
                .cacheObject().put(info,SystemMessageListModel.class);
    }

    public static SystemMessageListModel query()
    {
        return FCache.disk().setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(SYSTEM_MESSAGE_ENCRYPT_CONVERTER)
                .cacheObject().get(SystemMessageListModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(SystemMessageListModel.class);
    }

}
