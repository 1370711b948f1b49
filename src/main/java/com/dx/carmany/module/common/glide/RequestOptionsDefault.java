/*
 * Glide options that show com_bg_loading_image both while loading and on failure, with animation
 * turned off.
 */
package com.dx.carmany.module.common.glide;

import com.bumptech.glide.request.RequestOptions;
import com.dx.carmany.module.common.R;

public class RequestOptionsDefault extends RequestOptions
{
    public RequestOptionsDefault()
    {
        placeholder(R.drawable.com_bg_loading_image)
                .error(R.drawable.com_bg_loading_image)
                .dontAnimate();
    }
}
