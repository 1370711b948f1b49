/*
 * Shares a web page. The builder holds a UMWeb, which fillShareAction completes from the action's
 * title, description and thumbnail and then attaches. With no page set, the share cancels.
 */
package com.dx.carmany.module.share.umeng.action;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享网页
 */
public class FShareActionUrl extends FShareActionMedia<FShareActionUrl.Builder> {
    private final UMWeb mWeb;

    protected FShareActionUrl(Builder builder) {
        super(builder);
        mWeb = builder.mWeb;
    }

    @Override
    protected boolean fillShareAction(ShareAction action) {
        // No page set means there is nothing to share; returning false makes share call onCancel.
        if (mWeb == null) {
            return false;
        } else {
            fillMedia(mWeb);
            action.withMedia(mWeb);
            return true;
        }
    }

    public static class Builder extends FShareActionMedia.Builder<Builder, FShareActionUrl> {
        protected UMWeb mWeb;

        public Builder(Activity activity) {
            super(activity);
        }

        /**
         * 设置要分享的网页
         *
         * @param web
         * @return
         */
        public Builder setWeb(UMWeb web) {
            mWeb = web;
            return this;
        }

        /**
         * 设置要分享的网页url地址
         *
         * @param url
         * @return
         */
        public Builder setUrl(String url) {
            // Builds a new UMWeb from the url and replaces any page set earlier; its title,
            // description and thumb are left for fillMedia to fill.
            setWeb(new UMWeb(url));
            return this;
        }

        @Override
        public FShareActionUrl build() {
            return new FShareActionUrl(this);
        }
    }
}
