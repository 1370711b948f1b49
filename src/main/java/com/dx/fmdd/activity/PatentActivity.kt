/*
 * Shows the patent trading screen with a buy entry and a sell entry, and opens PatentBuyActivity
 * or PatentSellActivity for whichever is tapped. The activity itself serves as the click listener
 * for both.
 */
package com.dx.fmdd.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity

/**
 * 买卖专利
 */
class PatentActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal)
        showBackButton()
        title = "专利买卖"

        findViewById<TextView>(R.id.deal_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.deal_sell).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id starts nothing.
        when (v?.id) {
            R.id.deal_buy -> {
                startActivity(Intent(this@PatentActivity, PatentBuyActivity::class.java))
            }

            R.id.deal_sell -> {
                startActivity(Intent(this@PatentActivity, PatentSellActivity::class.java))
            }
        }
    }
}
