package com.dx.fmdd.activity

import android.os.Bundle
import com.dx.fmdd.base.BaseActivity

/**
 * 我来解答: opened from a question with the extra "questionId". The code names no request that posts an answer, so
 * the screen has nothing to send.
 */
class PublicAnswerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        title = "我来解答"
    }
}
