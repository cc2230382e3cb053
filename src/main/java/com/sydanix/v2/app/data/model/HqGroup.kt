package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 总部群 */
data class HqGroup(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null
)
