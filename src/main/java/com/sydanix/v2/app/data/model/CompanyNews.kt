/*
 * Gson-mapped news item whose fields all have defaults, so an empty JSON object yields id 0,
 * sortOrder 0 and null text.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class CompanyNews(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
    @SerializedName("createdAt") val createdAt: String? = null
)
