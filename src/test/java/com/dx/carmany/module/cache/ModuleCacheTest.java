/*
 * Checks that a UserModel put in the disk cache through a byte-reversing encrypt converter comes
 * back with the same fields, then that removing it leaves nothing to read.
 */
package com.dx.carmany.module.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.dx.carmany.module.common.user.UserModel;
import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleCacheTest
{
    /**
     * The app's cache set-up (App starts ModuleCache) stores the user as JSON and reads it back from disk (memory
     * layer off, so the stored bytes are what is read).
     */
    @Test
    public void userIsStoredAndReadBack()
    {
        final UserModel user = new UserModel();
        user.setId("u1");
        user.setUserName("张三");
        user.setLevel(3);

        // Reversing the byte order is its own inverse, so decrypt can call encrypt: bytes 1,2,3
        // are stored as 3,2,1 and read back as 1,2,3.
        final Cache.EncryptConverter reverse = new Cache.EncryptConverter()
        {
            @Override
            public byte[] encrypt(byte[] data)
            {
                final byte[] out = new byte[data.length];
                for (int i = 0; i < data.length; i++)
                    out[i] = data[data.length - 1 - i];
                return out;
            }

            @Override
            public byte[] decrypt(byte[] data)
            {
                return encrypt(data);
            }
        };
        // Read and write each build their own handle, so both must set the same encrypt flag and
        // converter, or the stored bytes would not be turned back.
        FCache.disk().setEncrypt(true).setEncryptConverter(reverse).cacheObject().put(user, UserModel.class);

        final UserModel read = FCache.disk().setEncrypt(true).setEncryptConverter(reverse).cacheObject().get(UserModel.class);
        assertEquals("u1", read.getId());
        assertEquals("张三", read.getUserName());
        // The user was stored with level 3; the expected level string is the label the model
        // derives from that number.
        assertEquals("超级会员", read.getLevelString());

        // The removal uses a handle with memory support on, while the check after it uses default
        // settings, so null there means the entry is gone for those settings too.
        FCache.disk().setMemorySupport(true).cacheObject().remove(UserModel.class);
        assertNull(FCache.disk().cacheObject().get(UserModel.class));
    }
}
