/*
 * Circular image view that starts with a placeholder drawable and swaps in an image that Picasso
 * fetches from a given path.
 */
package com.dx.fmdd.custom

import android.content.Context
import android.util.AttributeSet
import com.dx.fmdd.R
import com.squareup.picasso.Picasso

class WebCircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CricleImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.CENTER_INSIDE
        setImageResource(R.drawable.login_before)
    }
    /**
     * If loading fails, the same placeholder drawable is shown again.
     */
    fun setImageURL(path: String){
        Picasso.with(context)
            .load(path)
            .error(R.drawable.login_before)
            .into(this)
    }

}
