/*
 * Adds a thumbnail to share actions, plus a helper that fills gaps in a media object from the
 * action. The media's title, description and thumbnail are set only where the media has none.
 * Subclasses call fillMedia on each media before attaching it, so values set directly on the media
 * win over the builder's.
 */
package com.dx.carmany.module.share.umeng.action;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

/**
 * 分享媒体的抽象基类
 *
 * @param <B>
 */
public abstract class FShareActionMedia<B extends FShareActionMedia.Builder> extends FShareAction<B>
{
    private final UMImage mThumb;

    protected FShareActionMedia(B builder)
    {
        super(builder);
        mThumb = builder.mThumb;
    }

    /**
     * 获取缩略图
     *
     * @return
     */
    public final UMImage getThumb()
    {
        return mThumb;
    }

    protected void fillMedia(BaseMediaObject media)
    {
        // Example: a UMWeb with its own description but no title or thumb gets the action's title
        // and thumb and keeps its description.
        if (TextUtils.isEmpty(media.getTitle()))
            media.setTitle(getTitle());
        if (TextUtils.isEmpty(media.getDescription()))
            media.setDescription(getDescription());
        // If the action has no thumb either, the media is left without one.
        if (media.getThumbImage() == null && getThumb() != null)
            media.setThumb(getThumb());
    }

    public static abstract class Builder<B extends Builder, R extends FShareActionMedia> extends FShareAction.Builder<B, R>
    {
        UMImage mThumb;

        public Builder(Activity activity)
        {
            super(activity);
        }

        /**
         * 设置缩略图
         * <p>
         * a.资源ID:R.drawable.xx
         * <p>
         * b.SD卡文件
         * <p>
         * c.网络url
         *
         * @param thumb
         * @return
         */
        public B setThumb(UMImage thumb)
        {
            mThumb = thumb;
            return (B) this;
        }

        /**
         * 设置缩略图的url，为空时不做处理
         *
         * @param url
         * @return
         */
        public B setThumb(String url)
        {
            // A null or empty url leaves any earlier thumb in place rather than clearing it.
            if (!TextUtils.isEmpty(url))
                setThumb(new UMImage(mActivity, url));
            return (B) this;
        }
    }
}
