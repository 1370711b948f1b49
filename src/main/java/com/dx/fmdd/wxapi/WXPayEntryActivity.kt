/*
 * Receives WeChat Open SDK payment callbacks. onCreate and onNewIntent pass the launching intent
 * to the IWXAPI, which calls back onResp. For a payment response, onResp shows a toast for the
 * result code and then closes the activity.
 */
package com.dx.fmdd.wxapi

import android.content.Intent
import android.os.Bundle
import com.dx.fmdd.base.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import timber.log.Timber

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(resp: BaseResp?) {
        if (resp == null) return
        // 5: WeChat pay response type
        if (resp.type == 5) {
            Timber.d("onPayFinish,errCode=%s", resp.errCode)
            // Codes 0, -1 and -2 each show their own toast. Any other code shows nothing, but the
            // activity still finishes.
            when (resp.errCode) {
                0 -> {
                    showToast("支付成功")
                }
                -1 -> {
                    showToast("支付失败")
                }
                -2 -> {
                    showToast("支付取消")
                }
            }
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls return the new intent rather than
        // the one that first started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }
}
