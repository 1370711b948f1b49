/*
 * Glide options for group head images: the single-head placeholder while loading, a group-specific
 * drawable on error, and no animation.
 */
package com.dx.carmany.module.common.glide;

import com.bumptech.glide.request.RequestOptions;
import com.dx.carmany.module.common.R;

public class RequestOptionsHeadImageGroup extends RequestOptions
{
    public RequestOptionsHeadImageGroup()
    {
        placeholder(R.drawable.com_bg_loading_head_image)
                .error(R.drawable.com_bg_loading_head_image_group)
                .dontAnimate();
    }
}
