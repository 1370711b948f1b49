/*
 * Shows an about screen with the app version and contact rows. Tapping the web row opens the URI
 * shown in its text view. The email, QQ group and WeChat rows copy their shown text through the
 * shared copy helper. The phone row prefills the dialer, and the privacy link opens WebActivity.
 */
package com.dx.fmdd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AppUtils
import com.dx.carmany.app.AppSettings
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity

class AboutUsActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        showBackButton()
        setTitle("关于我们")
        // The version label is the installed version name with a "V" prefix, e.g. "V1.2.0".
        findViewById<TextView>(R.id.tv_app_version).text = "V${AppUtils.getAppVersionName()}"
        findViewById<ConstraintLayout>(R.id.layout_web).setOnClickListener {
            val tvWeb = findViewById<TextView>(R.id.tv_web)
            // The link is read from the text view at tap time, so whatever the layout displays is
            // what gets opened.
            val uri = Uri.parse(tvWeb.text.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.copy_email).setOnClickListener {
            val tvEmail = findViewById<TextView>(R.id.tv_email)
            copy(tvEmail.text.toString())
        }

        findViewById<ConstraintLayout>(R.id.copy_qq_group).setOnClickListener {
            val tvQqGroup = findViewById<TextView>(R.id.tv_qq_group)
            copy(tvQqGroup.text.toString())
        }

        findViewById<ConstraintLayout>(R.id.copy_wechat).setOnClickListener {
            val tvWechat = findViewById<TextView>(R.id.tv_wechat)
            copy(tvWechat.text.toString())
        }

        findViewById<ConstraintLayout>(R.id.call_phone).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // places the call.
            val intent = Intent(Intent.ACTION_DIAL);
            intent.data = Uri.parse("tel:${findViewById<TextView>(R.id.tv_phone).text}")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener{
            // The privacy page address goes through AppSettings.apiUrl before WebActivity loads
            // it.
            val intent = WebActivity.newIntent(this,"隐私政策",AppSettings.apiUrl("http://apk.example/privacy.html"))
            startActivity(intent)
        }
    }

    /**
     * Replaces the current primary clip with the text as a plain-text clip, then shows a success
     * toast.
     */
    private fun copy(text:String){
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label",text)
        clipboardManager.setPrimaryClip(clipData);
        showToast("复制成功")
    }
}
