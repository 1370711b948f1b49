/*
 * Shares one or more images. Before all the images are attached to the ShareAction, each one gets
 * any missing title, description or thumbnail from the action. An unset or empty image list makes
 * the share cancel.
 */
package com.dx.carmany.module.share.umeng.action;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

/**
 * 分享图片
 */
public class FShareActionImage extends FShareActionMedia<FShareActionImage.Builder>
{
    private final UMImage[] mImages;

    protected FShareActionImage(Builder builder)
    {
        super(builder);
        mImages = builder.mImages;
    }

    @Override
    protected boolean fillShareAction(ShareAction action)
    {
        // A null or zero-length array returns false, so share reports onCancel instead of sending
        // the text only.
        if (mImages != null && mImages.length > 0)
        {
            for (UMImage image : mImages)
            {
                fillMedia(image);
            }
            action.withMedias(mImages);
            return true;
        } else
        {
            return false;
        }
    }

    public static class Builder extends FShareActionMedia.Builder<Builder, FShareActionImage>
    {
        protected UMImage[] mImages;

        public Builder(Activity activity)
        {
            super(activity);
        }

        /**
         * 添加一个显示图片
         *
         * @param image
         * @return
         */
        public Builder setImage(UMImage... image)
        {
            // Replaces any images set earlier; the varargs array is stored as passed.
            mImages = image;
            return this;
        }

        /**
         * 添加一个显示图片
         *
         * @param image
         * @return
         */
        public Builder setImage(String image)
        {
            // Wraps the path or url in a UMImage and delegates to the varargs setter, so it also
            // replaces earlier images.
            setImage(new UMImage(mActivity, image));
            return this;
        }

        @Override
        public FShareActionImage build()
        {
            return new FShareActionImage(this);
        }
    }
}
