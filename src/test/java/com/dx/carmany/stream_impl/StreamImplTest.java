package com.dx.carmany.stream_impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // staging: until app.App is in the build
public class StreamImplTest
{
    @Test
    public void registeredImplAnswersTheStreamProxy()
    {
        assertFalse(ShareStreamInfo.DEFAULT.shareIsQQEnable());

        final ShareStreamInfoImpl impl = new ShareStreamInfoImpl();
        FStreamManager.getInstance().register(impl);
        try
        {
            assertTrue(ShareStreamInfo.DEFAULT.shareIsQQEnable());
            // The impl answers only proxies without a tag, as its getTagForStream says.
            assertFalse(new FStream.ProxyBuilder().setTag("view-1").build(ShareStreamInfo.class).shareIsQQEnable());
        } finally
        {
            FStreamManager.getInstance().unregister(impl);
        }
        assertFalse(ShareStreamInfo.DEFAULT.shareIsQQEnable());
    }
}
