/*
 * Gson model mapping categoryId and categoryName to id and name.
 */
package com.dx.fmdd.bean

import com.google.gson.annotations.SerializedName

data class CategoryBean(
    @SerializedName("categoryId") var id: String,
    @SerializedName("categoryName") var name: String
)
