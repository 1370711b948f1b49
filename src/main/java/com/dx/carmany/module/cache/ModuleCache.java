/*
 * A non-instantiable holder whose init installs the app-wide cache configuration. That
 * configuration serializes cached objects as JSON through JsonObjectConverter.
 */
package com.dx.carmany.module.cache;

import android.content.Context;

import com.dx.carmany.module.cache.core.JsonObjectConverter;
import com.sd.lib.cache.CacheConfig;

public final class ModuleCache
{
    private ModuleCache()
    {
    }

    /**
     * Must run before any cache use so stored objects go through the JSON converter.
     */
    public static void init(Context context)
    {
        final CacheConfig config = new CacheConfig.Builder()
                .setObjectConverter(new JsonObjectConverter())
                .build(context);
        CacheConfig.init(config);
    }
}
