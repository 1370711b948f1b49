/*
 * Shows one video thumbnail and, for a local pick, a remove button that reports back through
 * Callback. setData and setThumbPath both load into the same ImageView with GlideUtil, but only
 * setData keeps an AlbumFile, so getData tells the two modes apart. A click on the remove button
 * clears the view first and then passes the file that was shown to the callback.
 */
package com.dx.carmany.module.common.appview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dx.carmany.module.common.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.libcore.view.FViewGroup;
import com.yanzhenjie.album.AlbumFile;

/**
 * A video's thumb with a play mark. Showing a chosen local video (setData) adds a remove button; showing a cover image
 * (setThumbPath) does not.
 */
public class VideoThumbView extends FViewGroup
{
    private final ImageView iv_thumb;
    private final ImageView iv_remove;

    /**
     * Non-null only after setData with a file; setThumbPath and a remove click both clear it.
     */
    private AlbumFile mData;
    private Callback mCallback;

    public VideoThumbView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_video_thumb);
        iv_thumb = findViewById(R.id.iv_thumb);
        iv_remove = findViewById(R.id.iv_remove);
        // The view itself is the listener, and onClick picks out this button.
        iv_remove.setOnClickListener(this);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Shows a chosen local video; its thumb is the picker's thumb, or the video file itself.
     */
    public void setData(AlbumFile data)
    {
        mData = data;
        // A null file empties the image and hides the remove button, leaving no trace of the
        // previous video.
        if (data == null)
        {
            iv_thumb.setImageDrawable(null);
            iv_remove.setVisibility(GONE);
            return;
        }

        // An empty thumb path, as when the picker made no thumbnail, falls back to the video path,
        // and Glide is asked to load that file instead.
        final String thumb = TextUtils.isEmpty(data.getThumbPath()) ? data.getPath() : data.getThumbPath();
        GlideUtil.load(thumb).into(iv_thumb);
        iv_remove.setVisibility(VISIBLE);
    }

    /**
     * The chosen local video, null when only a cover is shown.
     */
    public AlbumFile getData()
    {
        return mData;
    }

    /**
     * Shows the cover image of a video that is not local.
     */
    public void setThumbPath(String path)
    {
        // Clearing mData keeps getData from returning a file whose thumb is no longer on screen.
        mData = null;
        iv_remove.setVisibility(GONE);
        GlideUtil.load(path).into(iv_thumb);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_remove)
        {
            // The file is read before setData(null) clears it, so the callback still gets the
            // removed file; with no callback set the removal is silent.
            final AlbumFile data = mData;
            setData(null);
            if (mCallback != null)
                mCallback.onRemove(data);
        }
    }

    public interface Callback
    {
        void onRemove(AlbumFile albumFile);
    }
}
