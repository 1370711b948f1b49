/*
 * Gson model for one VIP recharge option, holding its config id, month count, price and previous
 * price as strings.
 */
package com.dx.fmdd.bean

import com.google.gson.annotations.SerializedName

data class VipPayConfig(
    @SerializedName("rechargeConfigId") val id: String,
    // number of months
    @SerializedName("monthNum") val mouth: String,
    @SerializedName("monthNumAmt") val amount: String,
    @SerializedName("oldMonthNumAmt") val originAmount: String
)
