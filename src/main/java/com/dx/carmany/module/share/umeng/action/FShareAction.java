/*
 * Base for Umeng share actions. A Builder collects the activity, title and description, build()
 * yields an immutable action, and each subclass supplies its media through fillShareAction. share
 * sends the description as text plus that media to one platform, and reports onCancel when the
 * platform is disabled or the subclass has nothing to share. openShare first shows a bottom dialog
 * of platforms; on a click it dismisses the dialog and calls share with the chosen platform and
 * the same callback. A no-op listener stands in whenever the caller passes no callback.
 */
package com.dx.carmany.module.share.umeng.action;

import android.app.Activity;
import android.view.Gravity;

import com.dx.carmany.module.share.umeng.appview.AppShareView;
import com.dx.carmany.module.share.umeng.common.UmengShareManager;
import com.dx.carmany.module.share.umeng.dialog.AppShareDialog;
import com.dx.carmany.module.share.umeng.platform.SharePlatform;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Umeng分享功能
 */
public abstract class FShareAction<B extends FShareAction.Builder>
{
    /**
     * Empty listener used when callers pass null, so share and openShare can call back without
     * further null checks.
     */
    private static final UMShareListener DEFAULT_SHARE_LISTENER = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media)
        {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable)
        {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media)
        {
        }
    };

    private final Activity mActivity;
    private final String mTitle;
    private final String mDescription;

    protected FShareAction(B builder)
    {
        if (builder == null)
            throw new IllegalArgumentException("builder is null");

        mActivity = builder.mActivity;
        // A null title or description falls back to the literal "title" and "description", so the
        // getters never return null; the activity is non-null because the Builder constructor
        // rejects null.
        mTitle = builder.mTitle != null ? builder.mTitle : "title";
        mDescription = builder.mDescription != null ? builder.mDescription : "description";
    }

    public final String getTitle()
    {
        return mTitle;
    }

    public final String getDescription()
    {
        return mDescription;
    }


    public final void share(SharePlatform platform, UMShareListener callback)
    {
        if (callback == null)
            callback = DEFAULT_SHARE_LISTENER;

        // platform must not be null, since it is read here before any check; a disabled platform
        // ends with onCancel and no ShareAction is created.
        if (!platform.isEnable())
        {
            callback.onCancel(platform.platform);
            return;
        }

        final ShareAction shareAction = new ShareAction(mActivity);
        shareAction.withText(getDescription());
        shareAction.setCallback(callback);

        // If the subclass adds no media, the share is abandoned with onCancel instead of sending
        // the text alone.
        if (fillShareAction(shareAction))
            shareAction.setPlatform(platform.platform).share();
        else
            callback.onCancel(platform.platform);
    }

    public final void openShare(String content, UMShareListener callback)
    {
        if (callback == null)
            callback = DEFAULT_SHARE_LISTENER;

        // Sharing is turned off as a whole; no platform has been chosen yet, so WEIXIN is the
        // platform reported to onCancel.
        if (!UmengShareManager.isShareEnable())
        {
            callback.onCancel(SHARE_MEDIA.WEIXIN);
            return;
        }

        final AppShareDialog dialog = new AppShareDialog(mActivity);
        // An effectively final copy is needed because callback was reassigned above and the
        // anonymous listener captures it.
        final UMShareListener finalCallback = callback;
        dialog.setClickListener(new AppShareView.ClickListener()
        {
            @Override
            public void onClickSharePlatform(SharePlatform sharePlatform)
            {
                dialog.dismiss();
                FShareAction.this.share(sharePlatform, finalCallback);
            }
        });
        dialog.setShare(content);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Subclasses attach their media to action and return false when there is nothing to share,
     * which makes share call onCancel.
     */
    protected abstract boolean fillShareAction(ShareAction action);

    public static abstract class Builder<B extends Builder, R extends FShareAction>
    {
        protected final Activity mActivity;
        protected String mTitle;
        protected String mDescription;

        public Builder(Activity activity)
        {
            if (activity == null)
                throw new IllegalArgumentException("activity is null");

            mActivity = activity;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public B setTitle(String title)
        {
            mTitle = title;
            // This unchecked cast holds only when B is the concrete builder's own type, as
            // FShareActionImage.Builder and FShareActionUrl.Builder declare it.
            return (B) this;
        }

        /**
         * 设置描述
         *
         * @param description
         * @return
         */
        public B setDescription(String description)
        {
            mDescription = description;
            return (B) this;
        }

        /**
         * 构建分享对象
         *
         * @return
         */
        public abstract R build();
    }
}
