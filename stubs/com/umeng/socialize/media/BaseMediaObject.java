// Stand-in for the Umeng share SDK (com.umeng.socialize.media): the common part of shared media.
package com.umeng.socialize.media;

public abstract class BaseMediaObject
{
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public UMImage getThumbImage()
    {
        return mThumb;
    }

    public void setThumb(UMImage thumb)
    {
        mThumb = thumb;
    }

    /**
     * The address of the shared thing: a web page url, or an image url or path.
     */
    public abstract String toUrl();
}
