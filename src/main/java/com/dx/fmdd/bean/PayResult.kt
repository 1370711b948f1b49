/*
 * Both fields are read once in the constructor. A null map or missing key gives an empty string,
 * which never equals "9000".
 */
package com.dx.fmdd.bean

/**
 * The result map of an Alipay payV2 call: resultStatus "9000" means paid, memo says why not.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""
}
