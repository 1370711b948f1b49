/*
 * Persists one UserModel in the FCache disk cache with memory support, keyed by the UserModel
 * class. insertOrUpdate and query build identical cache settings, including the same converter,
 * and delete also clears the SmackAccount data.
 */
package com.dx.carmany.module.common.user;

import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

public class UserModelDao {
    /**
     * Returns its input unchanged in both directions.
     */
    private static final Cache.EncryptConverter USER_ENCRYPT_CONVERTER = new Cache.EncryptConverter() {
        @Override
        public byte[] decrypt(byte[] encrypt) {
            return encrypt;
        }

        @Override
        public byte[] encrypt(byte[] decrypt) {
            return decrypt;
        }
    };

    public static void insertOrUpdate(UserModel userModel) {
        // A null model is ignored, leaving any cached user in place.
        if (userModel == null) return;
        FCache.disk()
                .setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(USER_ENCRYPT_CONVERTER)
                .cacheObject()
                .put(userModel, UserModel.class);
    }

    public static UserModel query() {
        return FCache.disk()
                .setMemorySupport(true)
                .setEncrypt(true)
                .setEncryptConverter(USER_ENCRYPT_CONVERTER)
                .cacheObject()
                .get(UserModel.class);
    }

    public static void delete() {
        FCache.disk()
                .setMemorySupport(true)
                .cacheObject()
                .remove(UserModel.class);
        SmackAccount.delete();
    }
}
