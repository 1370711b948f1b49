// Stand-in for com.sd.lib.cache (Cache): a configured view of the disk cache (memory layer, encryption).
package com.sd.lib.cache;

public interface Cache
{
    Cache setMemorySupport(boolean support);

    Cache setEncrypt(boolean encrypt);

    Cache setEncryptConverter(EncryptConverter converter);

    CacheObject cacheObject();

    interface EncryptConverter
    {
        byte[] encrypt(byte[] data);

        byte[] decrypt(byte[] data);
    }

    interface ObjectConverter
    {
        byte[] objectToByte(Object object);

        <T> T byteToObject(byte[] data, Class<T> clazz);
    }
}
