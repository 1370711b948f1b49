/*
 * The app's registered ShareStreamInfo implementation is checked through FStream proxies: the
 * untagged DEFAULT proxy gets its true answer, while a proxy built with the tag "view-1" reaches
 * no implementation and returns false.
 */
package com.dx.carmany.stream_impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dx.carmany.module.share.umeng.stream.ShareStreamInfo;
import com.sd.lib.stream.FStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamImplTest
{
    @Test
    public void implRegisteredByAppAnswersTheStreamProxy()
    {
        assertTrue(ShareStreamInfo.DEFAULT.shareIsQQEnable());
        // The impl answers only proxies without a tag, as its getTagForStream says.
        assertFalse(new FStream.ProxyBuilder().setTag("view-1").build(ShareStreamInfo.class).shareIsQQEnable());
    }
}
