/*
 * Connects the app's screens to the remote service for videos, categories, accounts, uploads and
 * payments, through one shared singleton that implements Repository. Each method builds a request
 * body from a parameter map, calls the service obtained from getService(), and turns the reply or
 * any thrown exception into a Resource of Success, Failure or NoLogin. Callers never see
 * exceptions. The cached category list and the key-value stores reached through ShareUtils and
 * SPUtils "config" hold state that outlives a single call.
 */
package com.dx.fmdd.db

import com.blankj.utilcode.util.SPUtils
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.http.HttpCode
import com.dx.fmdd.http.getService
import com.dx.fmdd.http.toJSONRequestBody
import com.dx.fmdd.util.ShareUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import java.io.File
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * Because this is an object, every caller shares one instance and therefore the same category
 * cache.
 */
object RepositoryImpl : Repository {
    // Categories are fetched once and then served from this cache
    private val categoryList=ArrayList<CategoryBean>()
    /**
     * Runs the request on Dispatchers.IO, so it can be called from the main thread, and resumes
     * the caller with the mapped result.
     */
    override suspend fun recommend(pageNo: Int, pageSize: Int): Resource<List<VideoBean>> =
        withContext(Dispatchers.IO) {
            // Page numbers are sent as strings, not JSON numbers; for example, page 2 of 20
            // becomes "2" and "20".
            val json =
                mapOf("pageNo" to pageNo.toString(), "pageSize" to pageSize.toString()).toJSONRequestBody()
            try {
                val rep = getService().recommend(json)
                // Data is checked before the code, so any reply that carries data counts as
                // success. A null data with a SUCCESS code yields an empty list rather than a
                // Failure, which lets an empty page end paging quietly.
                return@withContext if (rep.data != null)
                    successResource(rep.data!!.list)
                else if (rep.code != HttpCode.SUCCESS)
                    Resource.Failure(rep.message)
                else Resource.Success(emptyList())
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                return@withContext Resource.Failure("连接超时")
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext Resource.Failure("查询失败")
            }
        }

    /**
     * Same request shape and result mapping as recommend, but against the collection endpoint.
     */
    override suspend fun collectionVideo(pageNo: Int, pageSize: Int): Resource<List<VideoBean>> =
        withContext(Dispatchers.IO) {
            val json =
                mapOf("pageNo" to pageNo.toString(), "pageSize" to pageSize.toString()).toJSONRequestBody()
            try {
                val rep = getService().collection(json)
                return@withContext if (rep.data != null)
                    successResource(rep.data!!.list)
                else if (rep.code != HttpCode.SUCCESS)
                    Resource.Failure(rep.message)
                else Resource.Success(emptyList())
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                return@withContext Resource.Failure("连接超时")
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext Resource.Failure("")
            }
        }

    override suspend fun searchVideos(
        text: String,
        pageNo: Int,
        pageSize: Int
    ): Resource<List<VideoBean>> = withContext(Dispatchers.IO) {
        // Adds the search text to the usual page parameters, so results page the same way as
        // recommend.
        val json = mapOf(
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "vedioName" to text
        ).toJSONRequestBody()
        try {
            val rep = getService().videos(json)
            return@withContext if (rep.data != null)
                successResource(rep.data!!.list)
            else if (rep.code != HttpCode.SUCCESS)
                Resource.Failure(rep.message)
            else Resource.Success(emptyList())
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            return@withContext Resource.Failure("搜索超时")
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext Resource.Failure("搜索失败")
        }
    }

    /**
     * Not wrapped in withContext, so the request runs in the caller's coroutine context.
     */
    override suspend fun getUser(): Resource<UserBean> {
        val token = ShareUtils.getString("token", "")
        // With no stored token, local data is wiped and NoLogin is returned without any network
        // call.
        if (token.isEmpty()) {
            ShareUtils.deleteAll()
            return Resource.NoLogin
        }
        try {
            val rep = getService().userInfo()
            // The login is no longer valid
            if (rep.code == HttpCode.NEED_LOGIN) {
                ShareUtils.deleteAll()
                return Resource.NoLogin
            }
            // The code is checked before the data here, unlike the list methods, so a non-success
            // reply fails even if it carries data.
            if (rep.code != HttpCode.SUCCESS)
                return Resource.Failure(rep.message)
            return if (rep.data != null) {
                // The third argument makes SPUtils commit synchronously, so the level is stored
                // before Success reaches the caller.
                SPUtils.getInstance("config").put("userLevel", rep.data!!.level, true)
                Resource.Success(rep.data!!)
            } else
                Resource.Failure("无法获取到用户信息")
        } catch (e: SocketTimeoutException) {
            Timber.e(e)
            return Resource.Failure("连接超时")
        } catch (e: Exception) {
            Timber.e(e)
            return Resource.Failure("获取用户信息出错")
        }

    }

    /**
     * Returns true only when the service call completes without throwing. Stored user data is
     * cleared before the call, so it is gone in either case.
     */
    override suspend fun logout():Boolean {
        ShareUtils.deleteAll()
        try {
            getService().logout()
            ShareUtils.deleteAll()
            return true
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    override suspend fun getCategory(): Resource<List<CategoryBean>> {
        // A non-empty cache short-circuits the network, so later calls cost nothing. An empty
        // reply never fills the cache, so the next call asks the service again.
        if (categoryList.isNotEmpty())
            return successResource(categoryList)
        try {
            val category = getService().category()
            // A missing data object or list is sent to the catch clause by throwing. It then
            // produces the same Failure as a network error.
            if (category.data?.list != null)
                // Appended, not replaced; the list is empty at this point because of the check
                // above.
                categoryList += category.data!!.list
            else
                throw IllegalStateException("")
            return successResource(categoryList)
        } catch (e: Exception) {
            Timber.e(e)
            return Resource.Failure("获取分类失败")
        }
    }

    /**
     * Both login variants send userPhone plus one secret and share the same handling in login.
     */
    override suspend fun loginByCode(phone: String, code: String): Resource<Boolean> =
        withContext(Dispatchers.IO) {
            val json =
                mapOf("userPhone" to phone, "code" to code).toJSONRequestBody()
            return@withContext login(json)
        }

    override suspend fun loginByPassword(phone: String, password: String): Resource<Boolean> =
        withContext(Dispatchers.IO) {
            val json =
                mapOf("userPhone" to phone, "password" to password).toJSONRequestBody()
            return@withContext login(json)
        }

    /**
     * Counts as success only when the reply data is a map that contains "token". That token is
     * written synchronously to the "config" store before Success is returned.
     */
    private suspend fun login(body: RequestBody): Resource<Boolean> = withContext(Dispatchers.IO) {
        try {
            val loginInfo = getService().login(body)
            if (loginInfo.data is Map<*, *> && loginInfo.data.containsKey("token")) {
                loginInfo.data["token"]?.let {
                    SPUtils.getInstance("config")
                        .put("token", it, true)
                }
                return@withContext Resource.Success(true)
            }
            return@withContext if (loginInfo.message == "登录成功")
                Resource.Failure("登录失败")
            else Resource.Failure(loginInfo.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext Resource.Failure("密码错误")
        }
    }

    /**
     * The password is sent twice, as password and as qrPassword. Success carries a fixed text, and
     * any data in the reply is ignored.
     */
    override suspend fun register(phone: String, password: String, code: String): Resource<String> =
        withContext(Dispatchers.IO) {
            val json =
                mapOf(
                    "userPhone" to phone,
                    "code" to code,
                    "password" to password,
                    "qrPassword" to password
                ).toJSONRequestBody()
            return@withContext try {
                val rep = getService().register(json)
                if (rep.code == HttpCode.SUCCESS)
                    Resource.Success("注册成功")
                else Resource.Failure(rep.message)
            } catch (e: Exception) {
                e.printStackTrace()
                Resource.Failure("注册失败")
            }
        }

    override suspend fun getCode(phone: String): Resource<Boolean> = withContext(Dispatchers.IO) {
        // Only the length is checked; for example, a 10-character input fails here with no request
        // sent, while 11 non-digit characters pass.
        return@withContext if (phone.length != 11)
            Resource.Failure("请输入正确的手机号")
        else try {
            // The reply is ignored, so Success means only that the call did not throw.
            getService().getCode(phone)
            Resource.Success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure("验证码发送失败")
        }
    }

    /**
     * Sends the file as a single multipart form part named "files" with a generic binary type. On
     * success it returns the first element of the reply's data.
     */
    override suspend fun uploadFile(file: File): Resource<String> = withContext(Dispatchers.IO) {
        val filePart = file.asRequestBody("application/octet-stream".toMediaType())
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("files", file.name, filePart)
            .build()
        try {
            val rep = getService().uploadFile(multipartBody)
            return@withContext if (rep.code == HttpCode.SUCCESS)
                successResource(rep.data!![0])
            else Resource.Failure(rep.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext Resource.Failure("文件上传失败")
        }
    }

    /**
     * Success here is judged by code == 0, not HttpCode.SUCCESS. payType is 0 here and 1 in both
     * Wechat variants.
     */
    override suspend fun payByAliPay(configId: String): Resource<String> =
        withContext(Dispatchers.IO) {
            val json = mapOf(
                "configId" to configId,
                "payType" to 0
            ).toJSONRequestBody()
            try {
                val rep = getService().payVIPByAliPay(json)
                return@withContext if (rep.code == 0)
                    successResource(rep.data!!)
                else Resource.Failure(rep.message)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext Resource.Failure("支付失败")
            }
        }

    /**
     * Differs from payByWechat only in sending an amount instead of a configId; both feed
     * wechatPay.
     */
    override suspend fun rechargeByWechat(amt: Int): Resource<PayReq> =
        withContext(Dispatchers.IO) {
            val json = mapOf(
                "amt" to amt,
                "payType" to 1
            ).toJSONRequestBody()
            return@withContext wechatPay(json)
        }

    override suspend fun payByWechat(configId: String): Resource<PayReq> =
        withContext(Dispatchers.IO) {
            val json = mapOf(
                "configId" to configId,
                "payType" to 1
            ).toJSONRequestBody()
            return@withContext wechatPay(json)
        }

    /**
     * Has no withContext of its own, so it runs on whichever dispatcher its caller uses; both
     * callers invoke it on IO.
     */
    private suspend fun wechatPay(json: RequestBody): Resource<PayReq> {
        try {
            val rep = getService().payByWechat(json)
            if (rep.code == 0) {
                // Null or non-map data throws here and ends in the catch clause as a Failure.
                val data = rep.data!! as Map<*, *>
                return successResource(PayReq().apply {
                    // Each field is cast as String?, so a missing key gives null. A value of
                    // another type, such as a numeric timestamp, throws ClassCastException and
                    // also ends as a Failure.
                    appId = data["appid"] as String?
                    partnerId = data["partnerid"] as String?
                    prepayId = data["prepayid"] as String?
                    packageValue = data["packagevalue"] as String?
                    nonceStr = data["noncestr"] as String?
                    timeStamp = data["timestamp"] as String?
                    sign = data["sign"] as String?
                })
            }
            return Resource.Failure(rep.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return Resource.Failure("支付失败")
        }
    }
}
