/*
 * Gson fills it; fields absent from the JSON keep their zero defaults. Only one of flowAmt or
 * flowIntegral is meaningful for a given flowType.
 */
package com.dx.fmdd.bean

/**
 * One movement of money or points. flowType: 1 recharge, 2 withdrawal (flowAmt, in thousandths of a yuan),
 * 3 points spent on a question, 4 points earned by answering (flowIntegral). status: 0 pending, 1 done, 2 failed.
 */
class IntegralDetailItemBean {
    var createTime: String = ""
    var flowType: Int = 0
    var flowAmt: Long = 0
    var status: Int = 0
    var flowIntegral: Int = 0
}
