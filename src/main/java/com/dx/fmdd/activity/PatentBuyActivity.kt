/*
 * Sets only the action-bar title and up arrow, with no content view; BaseActivity's up handling
 * closes it.
 */
package com.dx.fmdd.activity

import android.os.Bundle
import com.dx.fmdd.base.BaseActivity

/**
 * 购买专利: opened from PatentActivity. The code names no request for it, so the screen has nothing to show.
 */
class PatentBuyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        title = "购买专利"
    }
}
