/*
 * Checks that CreateLiveData's saveLocal, getLocal and removeLocal round-trip all four fields
 * through ModuleCache, under a plain Application so the app's own start does not run.
 * ModuleCache.init must come before any read, and the first null check shows nothing is left over
 * before saving.
 */
package com.dx.carmany.live.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dx.carmany.module.cache.ModuleCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateLiveDataTest
{
    /**
     * The anchor's open room is kept in the app's cache until the room is closed, as MainActivity reads it at the
     * next start.
     */
    @Test
    public void openRoomIsKeptUntilRemoved()
    {
        ModuleCache.init(RuntimeEnvironment.getApplication());
        assertNull(CreateLiveData.getLocal());

        final CreateLiveData data = new CreateLiveData();
        data.setRoomId("1001");
        data.setPushUrl("rtmp://127.0.0.1/live/1001");
        data.setGroupId("live1001");
        data.setTitle("周末试驾");
        data.saveLocal();

        final CreateLiveData local = CreateLiveData.getLocal();
        assertEquals("1001", local.getRoomId());
        assertEquals("rtmp://127.0.0.1/live/1001", local.getPushUrl());
        assertEquals("live1001", local.getGroupId());
        assertEquals("周末试驾", local.getTitle());

        // After removal, getLocal returns null again.
        CreateLiveData.removeLocal();
        assertNull(CreateLiveData.getLocal());
    }
}
