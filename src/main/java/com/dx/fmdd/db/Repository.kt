/*
 * Suspend-function contract for the app's account, video-list, category, payment and upload
 * operations. Every call except logout reports its outcome as a Resource, which callers branch on;
 * logout returns a plain Boolean.
 */
package com.dx.fmdd.db

import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.bean.VideoBean
import com.tencent.mm.opensdk.modelpay.PayReq
import java.io.File

interface Repository {

    suspend fun getUser(): Resource<UserBean>

    /**
     * Paging is passed through as page number and page size, the same pair used by recommend and
     * collectionVideo.
     */
    suspend fun searchVideos(text: String, pageNo: Int, pageSize: Int): Resource<List<VideoBean>>

    suspend fun loginByCode(phone: String, code: String): Resource<Boolean>

    suspend fun getCode(phone: String): Resource<Boolean>

    suspend fun loginByPassword(phone: String, password: String): Resource<Boolean>

    suspend fun register(
        phone: String,
        password: String,
        code: String
    ): Resource<String>

    suspend fun recommend(pageNo: Int, pageSize: Int): Resource<List<VideoBean>>

    suspend fun getCategory(): Resource<List<CategoryBean>>

    /**
     * Takes an amount, while payByWechat takes a config id; both yield a WeChat PayReq for the
     * caller to hand to the WeChat SDK.
     */
    suspend fun rechargeByWechat(amt: Int): Resource<PayReq>

    suspend fun payByWechat(configId: String): Resource<PayReq>

    /**
     * Unlike the WeChat calls, this yields a String instead of a request object.
     */
    suspend fun payByAliPay(configId: String): Resource<String>

    suspend fun collectionVideo(
        pageNo: Int,
        pageSize: Int
    ): Resource<List<VideoBean>>

    suspend fun uploadFile(file: File): Resource<String>

    suspend fun logout(): Boolean
}
