package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * 会员在/不在直播间的分布。
 */
data class MembersStatusResult(
    @SerializedName("totalMembers")
    val totalMembers: Int = 0,
    @SerializedName("inRoomCount")
    val inRoomCount: Int = 0,
    @SerializedName("notInRoomCount")
    val notInRoomCount: Int = 0,
    @SerializedName("inRoom")
    val inRoom: List<MemberStatusItem>? = null,
    @SerializedName("notInRoom")
    val notInRoom: List<MemberStatusItem>? = null
)
