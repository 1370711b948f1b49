/*
 * Forwards video preview requests to PlayVideoActivity.
 */
package com.dx.carmany.stream_impl;

import android.app.Activity;

import com.dx.carmany.activity.PlayVideoActivity;
import com.dx.carmany.module_common_stream.ComStreamVideoPreview;
import com.sd.lib.stream.FStream;

public class ComStreamVideoPreviewImpl implements ComStreamVideoPreview {
    @Override
    public void previewVideo(String videoUrl, Activity activity) {
        PlayVideoActivity.start(videoUrl, activity);
    }

    @Override
    public void previewVideoLocal(String path, Activity activity) {
        // Local paths and remote URLs take the same route: PlayVideoActivity.start receives either
        // string unchanged, so it alone tells them apart.
        PlayVideoActivity.start(path, activity);
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }
}
