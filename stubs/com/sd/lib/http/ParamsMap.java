// Stand-in for com.sd.lib.http (the params of IRequest.getParams()): ordered name/value pairs, put is chained.
package com.sd.lib.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamsMap
{
    private final Map<String, Object> mMap = new LinkedHashMap<>();

    public synchronized ParamsMap put(String key, Object value)
    {
        mMap.put(key, value);
        return this;
    }

    public synchronized Object get(String key)
    {
        return mMap.get(key);
    }

    /**
     * A copy of the params.
     */
    public synchronized Map<String, Object> toMap()
    {
        return new LinkedHashMap<>(mMap);
    }

    @Override
    public synchronized String toString()
    {
        return mMap.toString();
    }
}
