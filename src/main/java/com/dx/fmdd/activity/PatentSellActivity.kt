/*
 * Sets only the action-bar title and up arrow, with no content view; BaseActivity's up handling
 * closes it.
 */
package com.dx.fmdd.activity

import android.os.Bundle
import com.dx.fmdd.base.BaseActivity

/**
 * 出售专利: opened from PatentActivity. The code names no request for it, so the screen has nothing to show.
 */
class PatentSellActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        title = "出售专利"
    }
}
