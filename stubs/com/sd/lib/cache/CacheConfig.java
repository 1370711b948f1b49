// Stand-in for com.sd.lib.cache (CacheConfig): the Context and ObjectConverter that FCache uses; init once at start.
package com.sd.lib.cache;

import android.content.Context;

public class CacheConfig
{
    private static CacheConfig sConfig;

    final Context mContext;
    final Cache.ObjectConverter mObjectConverter;

    private CacheConfig(Builder builder, Context context)
    {
        mContext = context.getApplicationContext();
        mObjectConverter = builder.mObjectConverter;
    }

    public static synchronized void init(CacheConfig config)
    {
        sConfig = config;
    }

    static synchronized CacheConfig get()
    {
        if (sConfig == null)
            throw new IllegalStateException("CacheConfig.init() has not been called");
        return sConfig;
    }

    public static final class Builder
    {
        private Cache.ObjectConverter mObjectConverter;

        public Builder setObjectConverter(Cache.ObjectConverter converter)
        {
            mObjectConverter = converter;
            return this;
        }

        public CacheConfig build(Context context)
        {
            if (mObjectConverter == null)
                throw new IllegalStateException("an ObjectConverter is required");
            return new CacheConfig(this, context);
        }
    }
}
