/*
 * Shows the debit-authorization confirmation page from its static layout, with a title and back
 * button.
 */
package com.dx.fmdd.activity

import android.os.Bundle

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity

class ClauseActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause)
        showBackButton()
        setTitle("扣款授权确认书")
    }
}
