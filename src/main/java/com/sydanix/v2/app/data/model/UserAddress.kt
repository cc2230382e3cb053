/*
 * Holds one receiver address as Gson maps it from JSON. The ids stay null and the text fields stay
 * empty when their fields are absent, so callers can read the text without null checks.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class UserAddress(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("receiverName")
    val receiverName: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("province")
    val province: String = "",
    @SerializedName("city")
    val city: String = "",
    @SerializedName("district")
    val district: String = "",
    @SerializedName("detail")
    val detail: String = "",
    @SerializedName("isDefault")
    val isDefault: Boolean = false
) {
    fun getFullAddress(): String {
        // Joins the four parts in order with no separator, so empty parts simply drop out:
        // "A"+""+"C"+"D" gives "ACD".
        return province + city + district + detail
    }
}
