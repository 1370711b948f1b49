/*
 * Shows a web page in a WebView with a back button; newIntent builds the launching intent with the
 * title and url extras that onCreate reads back.
 */
package com.dx.fmdd.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity

class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // A missing extra falls back to an empty string, so setTitle and loadUrl never receive
        // null.
        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        super.setTitle(title)
        super.showBackButton()

        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    companion object{
        fun newIntent(context: Context,title:String,url:String): Intent {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            return intent
        }
    }
}
