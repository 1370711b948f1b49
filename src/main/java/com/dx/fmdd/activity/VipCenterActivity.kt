/*
 * Shows a VIP purchase screen. On creation it marks WeChat as the default payment method and loads
 * the purchasable options on an IO coroutine. Those options fill a RecyclerView whose check
 * callback records the chosen option and updates the pay button text. Clicks switch the payment
 * method, open the clause screen, or start pay(). pay() needs a chosen option and the agreement
 * checkbox, then asks the repository for an order and hands it to the Alipay or WeChat SDK, with
 * selectedPayConfig and selectedPayMethod as the state it reads.
 */
package com.dx.fmdd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.PayResult
import com.dx.fmdd.bean.VipPayConfig
import com.dx.fmdd.custom.VipConfigAdapter
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.http.service
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipCenterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by the adapter's check callback or selectVipConfig; it stays null until the user picks
     * an option, which pay() treats as nothing chosen.
     */
    var selectedPayConfig: VipPayConfig? = null
    /**
     * Codes stored in selectedPayMethod; in pay() any value other than aliPay goes through WeChat.
     */
    private val aliPay = 0
    private val wechatPay = 1
    private var selectedPayMethod = wechatPay
    val repo: RepositoryImpl = RepositoryImpl


    /**
     * setContentView must run before selectPayMethod, because that method looks up the pay buttons
     * with findViewById and would fail without the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)
        showBackButton()
        setTitle("VIP中心")
        selectPayMethod(selectedPayMethod)
        queryPayConfig()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
             R.id.btn_back-> {
                finish()
            }
            com.dx.carmany.R.id.btn_pay_wechat -> {
                selectPayMethod(wechatPay)
            }
            com.dx.carmany.R.id.btn_pay_alipay -> {
                selectPayMethod(aliPay)
            }
            // pay() checks the selection again on its own coroutine and returns early when none is
            // set.
            R.id.btn_pay -> {
                selectedPayConfig ?: let {
                    showToast("请选择购买的VIP选项")
                }
                pay()
            }
            R.id.tv_clause -> {
                startActivity(Intent(this@VipCenterActivity, ClauseActivity::class.java))
            }

        }
    }

    /**
     * Runs on Dispatchers.IO so the repository calls and the Alipay SDK call stay off the main
     * thread; the checks come first: a selected config id, then the agreement checkbox.
     */
    private fun pay() {
        lifecycleScope.launch(Dispatchers.IO) {
            val configId = selectedPayConfig?.id ?: run {
                showToastInMain("请选择购买的VIP选项")
                return@launch
            }
            val checked = findViewById<CheckBox>(R.id.checkbox).isChecked
            if (!checked) {
                showToastInMain("请先同意《扣款授权确认书》")
                return@launch
            }
            when (selectedPayMethod) {
                aliPay -> {
                    val value = repo.payByAliPay(configId)
                    if (value is Resource.Success) {
                        // payV2 blocks until the Alipay flow returns its result map, which
                        // PayResult then parses.
                        val payResult = PayTask(this@VipCenterActivity).payV2(value.data, false)
                        withContext(Dispatchers.Main) {
                            val result = PayResult(payResult)
                            // Status "9000" counts as success, and RESULT_OK lets the calling
                            // screen see that a purchase completed; any other status shows the
                            // SDK's memo text instead.
                            if (TextUtils.equals(result.resultStatus, "9000")) {
                                setResult(Activity.RESULT_OK)
                                showToastInMain("支付成功")
                            } else {
                                showToastInMain(result.memo)
                            }
                        }
                    } else if(value is Resource.Failure){
                        showToastInMain(value.message)
                    }
                }
                else -> {
                    val value = repo.payByWechat(configId)
                    if (value is Resource.Success) {
                        // sendReq only hands the order request to the WeChat client; its payment
                        // outcome is not read here.
                        val api = WXAPIFactory.createWXAPI(this@VipCenterActivity, null)
                        api.registerApp("YOUR_WECHAT_APP_ID")
                        api.sendReq(value.data)
                    } else if (value is Resource.Failure) {
                        showToastInMain(value.message)
                    }
                }
            }
        }
    }

    /**
     * Any missing data or list is turned into an exception, so it and any network error end in the
     * same toast and stack trace.
     */
    private fun queryPayConfig() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val vipPayConfig = service.vipPayConfig()
                val data = vipPayConfig.data
                if (data?.list != null) {
                    withContext(Dispatchers.Main) {
                        initPayConfigLayout(data.list)
                    }
                } else {
                    throw IllegalStateException("".toString())
                }
            } catch (e: Exception) {
                showToastInMain("获取VIP购买选项失败")
                e.printStackTrace()
            }
        }
    }

    /**
     * Keyed by option; selectVipConfig looks up both the old and the new option here and restyles
     * only the views it finds.
     */
    private val mVipConfigLayout: MutableMap<VipPayConfig, View> = HashMap()

    /**
     * Runs on the main thread; the adapter gets its own mutable copy of the list.
     */
    fun initPayConfigLayout(list: List<VipPayConfig>) {
        val adapter =  VipConfigAdapter()
        adapter.data = list.toMutableList()
        adapter.setItemCheckListener {
            findViewById<TextView>(R.id.tv_btn_pay).text = "支付￥${it.amount} 成为VIP"
            selectedPayConfig = it
        }
        findViewById<RecyclerView>(R.id.rv_vip_config).adapter = adapter

    }

    /**
     * Clears the old row's highlight before highlighting the new one and storing it, so at most
     * one row shows the checked background.
     */
    private fun selectVipConfig(config: VipPayConfig) {
        // 取消之前的选中状态
        mVipConfigLayout[selectedPayConfig]?.findViewById<ConstraintLayout>(R.id.layout_root_vip)
            ?.setBackgroundResource(R.drawable.shape_vip_item)
        mVipConfigLayout[config]?.findViewById<ConstraintLayout>(R.id.layout_root_vip)
            ?.setBackgroundResource(R.drawable.shape_vip_item_checked)
        findViewById<TextView>(R.id.tv_btn_pay).text = "支付￥${config.amount} 成为VIP"
        selectedPayConfig = config
    }

    /**
     * For example, selectPayMethod(aliPay) stores 0, gives the Alipay button the checked shape and
     * resets WeChat; any value other than 0 or 1 is stored but changes no background.
     */
    private fun selectPayMethod(method: Int) {
        selectedPayMethod = method
        if (method == aliPay) {
            findViewById<LinearLayout>(R.id.btn_pay_alipay).setBackgroundResource(R.drawable.shape_pay_button_checked)
            findViewById<LinearLayout>(R.id.btn_pay_wechat).setBackgroundResource(R.drawable.shape_pay_button)
        } else if (method == wechatPay) {
            findViewById<LinearLayout>(R.id.btn_pay_wechat).setBackgroundResource(R.drawable.shape_pay_button_checked)
            findViewById<LinearLayout>(R.id.btn_pay_alipay).setBackgroundResource(R.drawable.shape_pay_button)
        }
    }

}
