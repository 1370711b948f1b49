/*
 * Keeps a single FriendApplyModel in the FCache disk cache with memory support, keyed by its
 * class. insertOrUpdate and query both go through FRIEND_APPLY_ENCRYPT_CONVERTER, and delete
 * removes the entry under that class key.
 */
package com.dx.carmany.dao;

import com.dx.carmany.model.FriendApplyModel;
import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

public class FriendApplyModelDao
{
    /**
     * 联系人的好友申请
     */
    private static final Cache.EncryptConverter FRIEND_APPLY_ENCRYPT_CONVERTER = new Cache.EncryptConverter() {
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
     * Only one friend-apply model is kept: a new put under the same class key replaces the stored
     * one.
     */
    public static void insertOrUpdate(final FriendApplyModel info)
    {
        FCache.disk().setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(FRIEND_APPLY_ENCRYPT_CONVERTER)
                .cacheObject().put(info,FriendApplyModel.class);
    }

    public static FriendApplyModel query()
    {
        return FCache.disk().setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(FRIEND_APPLY_ENCRYPT_CONVERTER)
                .cacheObject().get(FriendApplyModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(FriendApplyModel.class);
    }

}
