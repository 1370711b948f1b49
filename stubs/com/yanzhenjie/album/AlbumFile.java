// Stand-in for Album (com.yanzhenjie.album): one picked image or video file.
package com.yanzhenjie.album;

public class AlbumFile
{
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String mPath;
    private String mThumbPath;
    private int mMediaType;
    private long mDuration;

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }

    /**
     * The image itself for an image, a JPEG of a frame for a video.
     */
    public String getThumbPath()
    {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath)
    {
        mThumbPath = thumbPath;
    }

    public int getMediaType()
    {
        return mMediaType;
    }

    public void setMediaType(int mediaType)
    {
        mMediaType = mediaType;
    }

    /**
     * ms, for a video.
     */
    public long getDuration()
    {
        return mDuration;
    }

    public void setDuration(long duration)
    {
        mDuration = duration;
    }
}
