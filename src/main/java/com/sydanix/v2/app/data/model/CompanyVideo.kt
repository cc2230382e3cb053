package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 企业视频 */
data class CompanyVideo(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("videoUrl") val videoUrl: String? = null
)
