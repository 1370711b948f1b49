/*
 * Glide options for head images: com_bg_loading_head_image is both the placeholder and the error
 * drawable, and animation is turned off.
 */
package com.dx.carmany.module.common.glide;

import com.bumptech.glide.request.RequestOptions;
import com.dx.carmany.module.common.R;

public class RequestOptionsHeadImage extends RequestOptions
{
    public RequestOptionsHeadImage()
    {
        placeholder(R.drawable.com_bg_loading_head_image)
                .error(R.drawable.com_bg_loading_head_image)
                .dontAnimate();
    }
}
