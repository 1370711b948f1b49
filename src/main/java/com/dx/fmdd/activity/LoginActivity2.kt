/*
 * Shows the login screen's navigation host and at once covers it with a privacy-policy consent
 * dialog. Agreeing only closes the dialog, refusing closes the activity, and the linked policy
 * title opens WebActivity. The toolbar's up button steps back through the navigation graph in
 * fragment_container before it leaves the activity.
 */
package com.dx.fmdd.activity

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.findNavController
import com.blankj.utilcode.util.SizeUtils
import com.dx.carmany.app.AppSettings
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.MessageDialog

class LoginActivity2 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        showBackButton()
        // Runs on every onCreate, so the consent dialog appears each time the activity is created,
        // over the just-set layout.
        showPolicyDialog()
    }

    private fun showPolicyDialog() {
        val view = TextView(this).apply {
            setTextColor(Color.BLACK)
            text = "请先同意《隐私政策》以继续使用发明多多"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // setPadding takes pixels, so the dp values are converted first: 8dp on top, 4dp on
            // the left and right, and none at the bottom.
            val topPadding = SizeUtils.dp2px(8f)
            val leftAndRightPadding = SizeUtils.dp2px(4f)
            setPadding(leftAndRightPadding, topPadding, leftAndRightPadding, 0)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // LinkBuilder makes text clickable only where the link text matches a substring of the
        // TextView's text exactly. Tapping it opens the policy page in WebActivity under the same
        // title.
        val textLink = Link("《隐私政策》").setOnClickListener {
            startActivity(WebActivity.newIntent(this, "隐私政策", AppSettings.apiUrl("http://apk.appmaker.example/privacy.html")))
        }
        LinkBuilder.on(view).addLink(textLink).build()

        // The dialog is not cancelable, so back press and outside touches can't dismiss it. The
        // custom view takes the place of the message, and the user must pick agree or refuse.
        MessageDialog.build(this)
            .setStyle(DialogSettings.STYLE.STYLE_IOS)
            .setOkButton(
                "同意",
                OnDialogButtonClickListener { baseDialog, v ->
                    baseDialog.doDismiss()
                    true
                })
            .setMessage(null)
            .setTitle("提示")
            .setCancelable(false)
            .setCustomView(view)
            .setCancelButton("拒绝", OnDialogButtonClickListener { baseDialog, view ->
                baseDialog.doDismiss()
                // Refusing ends the activity, so the login screen can't be used without consent.
                finish();
                true
            })
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // popBackStack returns false only when fragment_container has nothing left to pop,
                // and only then does up leave the activity. True is returned either way to consume
                // the event.
                if (!findNavController(R.id.fragment_container).popBackStack()) {
                    finish()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
