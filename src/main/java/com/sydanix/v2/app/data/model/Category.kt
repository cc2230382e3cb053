package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 商品分类 */
data class Category(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null
)
