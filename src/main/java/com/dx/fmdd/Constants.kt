/*
 * Holds shared app-wide values: service and privacy URLs, a WeChat app id, gender labels and
 * activity request codes.
 */
package com.dx.fmdd

object Constants {
    const val BASE_URL = "http://video.api.sample.example"

    const val PRIVATE_POLICY_URL = "http://apk.sample.example/privacy.html"

    const val WECHAT_APP_ID: String = "YOUR_WECHAT_APP_ID"

    val sexString: List<String> = listOf("未知", "男", "女")

    const val REQUEST_LOGIN = 10010

    const val REQUEST_CAPTURE_PERMISSION = 20001
}
