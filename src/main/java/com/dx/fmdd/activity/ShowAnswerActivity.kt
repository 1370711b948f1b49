package com.dx.fmdd.activity

import android.os.Bundle
import com.dx.fmdd.base.BaseActivity

/**
 * 查看回答: opened from a question with the extra "userQuestionId". The code names no request that lists the
 * answers, so the screen has nothing to show.
 */
class ShowAnswerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        title = "查看回答"
    }
}
