/*
 * Declares an FStream service that previews a list of image strings from an Activity, starting at
 * a given position, reached through the DEFAULT proxy.
 */
package com.dx.carmany.module_common_stream;

import android.app.Activity;

import com.sd.lib.stream.FStream;

import java.util.ArrayList;

/**
 * 图片预览
 */
public interface ComStreamImagePreview extends FStream
{
    ComStreamImagePreview DEFAULT = new ProxyBuilder().build(ComStreamImagePreview.class);

    /**
     * 预览图片
     *
     * @param activity
     * @param imageList
     * @param position
     */
    void previewImages(Activity activity, ArrayList<String> imageList, int position);
}
