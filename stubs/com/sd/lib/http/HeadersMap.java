// Stand-in for com.sd.lib.http (the headers of IRequest.getHeaders()).
package com.sd.lib.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HeadersMap
{
    private final Map<String, String> mMap = new LinkedHashMap<>();

    public synchronized void put(Map<String, String> map)
    {
        if (map != null)
            mMap.putAll(map);
    }

    synchronized Map<String, String> toMap()
    {
        return new LinkedHashMap<>(mMap);
    }
}
