/*
 * Declares the server's endpoints as Retrofit suspend functions, all sent as POST. Each returns an
 * HttpResponse whose data type is chosen per call. Bodies arrive as prebuilt RequestBody values,
 * such as those from toJSONRequestBody. Paths starting with a slash resolve from the host root,
 * and those without one resolve against the base URL's path.
 */
package com.dx.fmdd.http

import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.bean.ListBean
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.bean.VipPayConfig
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface HttpService {

    @POST("/api/vedio/user/register")
    suspend fun register(@Body body: RequestBody): HttpResponse<String>

    @POST("/api/vedio/user/login")
    suspend fun login(@Body body: RequestBody): HttpResponse<Map<String, String>?>

    /**
     * Sends no body.
     */
    @POST("/api/vedio/user/cancel")
    suspend fun logout(): HttpResponse<Any>

    /**
     * @param userPhone 手机号
     * 获取验证码
     */
    @POST("api/vedio/userRegister/get/code/{userPhone}")
    suspend fun getCode(@Path("userPhone") userPhone: String): HttpResponse<*>

    @POST("/api/vedio/user/query")
    suspend fun userInfo(): HttpResponse<UserBean>

    @POST("/api/vedio/user/vip/config")
    suspend fun vipPayConfig(): HttpResponse<ListBean<VipPayConfig>>

    /**
     * Posts to the same path as payByWechat; only the declared data type differs, a String here
     * and a string map there.
     */
    @POST("/api/vedio/user/recharge/vip")
    suspend fun payVIPByAliPay(@Body body: RequestBody): HttpResponse<String>

    @POST("/api/vedio/user/recharge/vip")
    suspend fun payByWechat(@Body body: RequestBody): HttpResponse<Map<String, String>>

    /**
     * 充值
     */
    @POST("/api/vedio/user/recharge")
    suspend fun rechargeByWechat(@Body body: RequestBody): HttpResponse<Map<String, String>>

    /**
     * 文件上传
     */
    @POST("/api/vedio/user/file/upload")
    suspend fun uploadFile(@Body body: RequestBody): HttpResponse<List<String>>

    @POST("/api/vedio/category/query")
    suspend fun category(): HttpResponse<ListBean<CategoryBean>>

    /**
     * 点赞
     */
    @POST("/api/vedio/index/recordLike")
    suspend fun like(@Body body: RequestBody): HttpResponse<*>

    /**
     * 上传视频
     */
    @POST("/api/vedio/user/vedio/add")
    suspend fun uploadVideo(@Body body: RequestBody): HttpResponse<String>

    /**
     * Both paging values go into the path, e.g. myVideo(2, 10) posts to .../query/2/10.
     */
    @POST("/api/vedio/user/vedio/query/{pageNo}/{pageSize}")
    suspend fun myVideo(
        @Path("pageNo") pageNo: Int, @Path("pageSize") pageSize: Int
    ): HttpResponse<ListBean<VideoBean>>

    @POST("/api/vedio/index/query")
    suspend fun videos(@Body body: RequestBody): HttpResponse<ListBean<VideoBean>>

    /**
     * Also has no leading slash, so it resolves against the base URL's path.
     */
    @POST("api/vedio/index/collect")
    suspend fun collection(@Body body: RequestBody): HttpResponse<ListBean<VideoBean>>

    @POST("/api/video/index/recommend")
    suspend fun recommend(@Body body: RequestBody): HttpResponse<ListBean<VideoBean>>

}
