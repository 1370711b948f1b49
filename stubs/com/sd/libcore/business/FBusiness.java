// Stand-in for com.sd.libcore.business (FBusiness): a business object with a stream tag; getStream gives FStream proxies
// with that tag, getHttpTag tags its HTTP requests.
package com.sd.libcore.business;

import com.sd.lib.stream.FStream;

import java.util.HashMap;
import java.util.Map;

public abstract class FBusiness
{
    private final String mTag;
    private final Map<Class<?>, FStream> mStreams = new HashMap<>();

    public FBusiness(String tag)
    {
        mTag = tag;
    }

    public String getTag()
    {
        return mTag;
    }

    /**
     * Tag of this object's HTTP requests (unique per object, so cancelling it leaves others alone).
     */
    public String getHttpTag()
    {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public final synchronized <T extends FStream> T getStream(Class<T> clazz)
    {
        FStream stream = mStreams.get(clazz);
        if (stream == null)
        {
            stream = new FStream.ProxyBuilder().setTag(getTag()).build(clazz);
            mStreams.put(clazz, stream);
        }
        return clazz.cast(stream);
    }

    public final ProgressStream getProgress()
    {
        return getStream(ProgressStream.class);
    }

    public void onDestroy()
    {
    }

    /**
     * Progress shown for this business by whoever registers with its tag.
     */
    public interface ProgressStream extends FStream
    {
        void bsShowProgress(String msg);

        void bsHideProgress();
    }
}
