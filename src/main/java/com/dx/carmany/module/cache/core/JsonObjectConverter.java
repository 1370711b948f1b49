/*
 * Converts cached objects to and from bytes through JSON text. Decoding failures are logged and
 * turned into null instead of being thrown.
 */
package com.dx.carmany.module.cache.core;

import com.dx.carmany.module.log.AppLogger;
import com.sd.lib.cache.Cache;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.json.FJson;

public class JsonObjectConverter implements Cache.ObjectConverter
{
    @Override
    public byte[] objectToByte(Object object)
    {
        final String json = FJson.objectToJson(object);
        // getBytes and new String(data) both use the platform default charset, so a round trip on
        // one device is consistent.
        return json.getBytes();
    }

    @Override
    public <T> T byteToObject(byte[] data, Class<T> clazz)
    {
        try
        {
            final String json = new String(data);
            return FJson.jsonToObject(json, clazz);
        } catch (Exception e)
        {
            // Bad data is logged, and null goes back to the cache caller.
            FLogger.get(AppLogger.class).severe("JsonObjectConverter byteToObject error: " + e);
        }

        return null;
    }
}
