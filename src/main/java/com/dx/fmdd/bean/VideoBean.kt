/*
 * Gson model of one video entry with uploader and like data; its URL getters build addresses
 * against HttpUtil.baseUrl on every read, and the two counters are parsed through
 * IntDefault0Adapter.
 */
package com.dx.fmdd.bean

import com.dx.fmdd.http.IntDefault0Adapter
import com.dx.fmdd.util.HttpUtil
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoBean: Serializable {
    /**
     * Gson can use the no-argument constructor, so keys missing from the JSON keep these "" and 0
     * values.
     */
    @SerializedName("indexVedioId")
    var id : String = ""
    @SerializedName("vedioName")
    var name : String = ""
    @SerializedName("vedioUrl")
    var videoUrl : String = ""
        get() {
            // "/v/1.mp4" reads as HttpUtil.baseUrl + "/v/1.mp4".
            return if (field.startsWith("http")) field
            else HttpUtil.baseUrl + field
        }
    @SerializedName("userName")
    var userName: String = ""
    @SerializedName("uploadTime")
    var uploadTime: String = ""
    /**
     * With "null/img/a.png" stored, a read returns HttpUtil.baseUrl + "/img/a.png".
     */
    @SerializedName("userImgUrl")
    var userImgUrl: String = ""
        get() {
            // a leading "null" is stripped before the base URL is prepended
            return HttpUtil.baseUrl + field.removePrefix("null")
        }
    @JsonAdapter(IntDefault0Adapter::class)
    @SerializedName("likeNum")
    var likeNum: Int = 0
    @JsonAdapter(IntDefault0Adapter::class)
    @SerializedName("isLike")
    var isLike : Int = 0

    /**
     * Goes through the getters, so both URLs print with the base URL already prepended.
     */
    override fun toString(): String {
        return "VideoBean($name, userName='$userName', \nid='$id', \nvideoUrl='$videoUrl', \nuserImgUrl='$userImgUrl'\nlikeNum=$likeNum, isLike=$isLike)"
    }
}
