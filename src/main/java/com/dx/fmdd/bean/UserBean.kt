/*
 * Serializable Gson model of a user profile; JSON keys map onto renamed Kotlin properties, and
 * portraitImgUrl derives a full image address from userImgUrl.
 */
package com.dx.fmdd.bean

import com.dx.fmdd.util.HttpUtil
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserBean(
    @SerializedName("userName") var name: String,
    @SerializedName("userPhone") var phone: String,
    @SerializedName("userLevel") var level: Int,
    @SerializedName("userSex") var sex: Int,
    @SerializedName("regionName") var region: String,
    @SerializedName("userInfo") var userInfo: String,
    @SerializedName("isUploadPermission") var isUploadPermission: Int,
    @SerializedName("userImgUrl") var userImgUrl: String,
    @SerializedName("userIntegral") var userIntegral: String,
    @SerializedName("expiryTime") var vipTimeRemaining: String
): Serializable {
    // Relative image paths are resolved against the API host
    val portraitImgUrl: String get() =
        if (userImgUrl.startsWith("http")) userImgUrl
        else HttpUtil.baseUrl + userImgUrl
}
