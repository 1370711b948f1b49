/*
 * Starts a Glide load on the application context with one of three option sets and returns the
 * builder, which the caller finishes by choosing a target with into. Group head images differ from
 * single head images only in the drawable shown on error.
 */
package com.dx.carmany.module.common.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sd.lib.context.FContext;

/**
 * Glide加载工具类
 */
public class GlideUtil
{
    /**
     * 默认加载
     *
     * @param url
     * @return
     */
    public static RequestBuilder<Drawable> load(Object url)
    {
        return Glide.with(FContext.get()).load(url).apply(new RequestOptionsDefault());
    }

    /**
     * 加载头像
     *
     * @param url
     * @return
     */
    public static RequestBuilder<Drawable> loadHeadImage(Object url)
    {
        return Glide.with(FContext.get()).load(url).apply(new RequestOptionsHeadImage());
    }

    /**
     * 加载群组头像
     *
     * @param url
     * @return
     */
    public static RequestBuilder<Drawable> loadHeadImageGroup(Object url)
    {
        return Glide.with(FContext.get()).load(url).apply(new RequestOptionsHeadImageGroup());
    }
}
