/*
 * Lets the user enter a recharge amount, starts a WeChat payment for it and shows the
 * points-to-money rate fetched on open. onCreate limits the amount field with CashierInputFilter
 * and requests the rate. doRequest converts the amount, asks the repository for a payment request,
 * hands it to the WeChat API and reports failures by toast.
 */
package com.dx.fmdd.activity

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.filter.CashierInputFilter
import com.dx.fmdd.util.HttpUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RechargeActivity : BaseActivity() {
    private val repository = RepositoryImpl

    private lateinit var amountEditText: EditText
    private lateinit var integralScaleTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)

        showBackButton()
        setTitle("充值")

        amountEditText = findViewById(R.id.amount)
        integralScaleTextView = findViewById(R.id.integral_scale)

        val filters = arrayOf<InputFilter>(CashierInputFilter())
        amountEditText.setFilters(filters)

        queryIntegralScale()
    }

    fun doRequest(v: View?) {
        if(amountEditText.text.isEmpty()) {
            showToast("请输入充值金额")
            return;
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The entered amount is multiplied by 1000 and truncated, so "12.5" is sent as 12500.
            val amount = (amountEditText.text.toString().toDouble() * 1000.0).toInt()
            val result = repository.rechargeByWechat(amount)

            // Only a Success result reaches WeChat, with its data passed straight to sendReq. A
            // Failure message goes through showToastInMain because this coroutine runs on the IO
            // dispatcher.
            if(result is Resource.Success) {
                val api = WXAPIFactory.createWXAPI(this@RechargeActivity, null)
                api.registerApp("YOUR_WECHAT_APP_ID")
                api.sendReq(result.data)
            }
            else if(result is Resource.Failure) {
                this@RechargeActivity.showToastInMain(result.message)
            }
        }
    }

    private fun queryIntegralScale() {
        // On success the "scale" value is shown as 1积分=<scale>元; errors are ignored and leave the
        // label unchanged.
        HttpUtil.sendHttpRequest("/api/vedio/integral/scale/query", null, object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
            override fun onSuccess(response: Map<String, Any>) {
                integralScaleTextView.text = "1积分=" + response["scale"] + "元"
            }

            override fun onError(e: Exception) {}
        })
    }
}
