/*
 * Loads the "imageUrl" extra into a WebImageView on a screen with no action bar. A missing extra
 * becomes an empty path instead of null.
 */
package com.dx.fmdd.activity

import android.os.Bundle
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.custom.WebImageView

/**
 * One image of a question, full size; the shared element "Image" animates in from the list. A tap closes it.
 */
class PictureActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture)
        hideActionBar()
        val picture = findViewById<WebImageView>(R.id.iv_picture)
        picture.setImagePath(intent.getStringExtra("imageUrl") ?: "")
        // supportFinishAfterTransition plays the shared-element animation in reverse before
        // closing, unlike a plain finish.
        picture.setOnClickListener { supportFinishAfterTransition() }
    }
}
