/*
 * Plain image view, with no initial drawable, that loads an image from a path through Picasso and
 * shows an error drawable if loading fails.
 */
package com.dx.fmdd.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dx.fmdd.R
import com.squareup.picasso.Picasso

class WebImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // Images larger than the view are scaled down to fit, and smaller ones stay centered and
        // unscaled.
        scaleType = ScaleType.CENTER_INSIDE
    }
    fun setImagePath(path: String){
        Picasso.with(context)
            .load(path)
            .error(R.drawable.error)
            .into(this)
    }

}
