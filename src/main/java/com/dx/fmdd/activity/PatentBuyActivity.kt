package com.dx.fmdd.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity

/**
 * 购买专利: patents are bought through the platform, whose contacts are on the about page.
 */
class PatentBuyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patent_trade)
        showBackButton()
        title = "购买专利"
        findViewById<TextView>(R.id.tv_patent_tip).text = "购买专利请联系平台，我们将为您匹配合适的专利。"
        findViewById<TextView>(R.id.btn_contact).setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
    }
}
