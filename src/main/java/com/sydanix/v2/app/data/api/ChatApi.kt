package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.ChatGroup
import com.sydanix.v2.app.data.model.ChatMessage
import com.sydanix.v2.app.data.model.ChatSendRequest
import com.sydanix.v2.app.data.model.Conversation
import com.sydanix.v2.app.data.model.GroupMember
import com.sydanix.v2.app.data.model.GroupMessageSendRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 聊天接口 / Chat API.
 */
interface ChatApi {

    // ==================== 会话 ====================

    /** 列出会话 / List conversations. */
    @GET("api/chat/conversations")
    suspend fun listConversations(): ApiResult<List<Conversation>>

    // ==================== 消息 ====================

    /** 发送消息 / Send a message. */
    @POST("api/chat/messages")
    suspend fun sendMessage(@Body req: ChatSendRequest): ApiResult<ChatMessage>

    /** 列出会话消息 / List messages in a conversation. */
    @GET("api/chat/conversations/{id}/messages")
    suspend fun listMessages(
        @Path("id") conversationId: Long,
        @Query("afterSeq") afterSeq: Long = 0L
    ): ApiResult<List<ChatMessage>>

    /** 撤回消息 / Recall a message. */
    @PUT("api/chat/messages/{id}/recall")
    suspend fun recallMessage(@Path("id") id: Long): ApiResult<Void>

    /** 删除消息 / Delete a message. */
    @DELETE("api/chat/messages/{id}")
    suspend fun deleteMessage(@Path("id") id: Long): ApiResult<Void>

    /** 标记会话已读 / Mark a conversation as read. */
    @POST("api/chat/conversations/{id}/read")
    suspend fun markRead(@Path("id") conversationId: Long): ApiResult<Void>


    // ==================== 群 / 子群 / 红包 ====================

    /** 获取我所属群 (map 形式) / List my groups (as maps). */
    @GET("api/chat/groups")
    suspend fun listMyGroupsRich(): ApiResult<List<Map<String, Any?>>>

    /** 列出子群 / List sub-groups. */
    @GET("api/chat/groups/{parentGroupId}/sub-groups")
    suspend fun listSubGroups(@Path("parentGroupId") parentGroupId: Long): ApiResult<List<Map<String, Any?>>>

    /** 标记群已读 / Mark a group as read. */
    @POST("api/chat/groups/{groupId}/read")
    suspend fun markGroupRead(@Path("groupId") groupId: Long): ApiResult<Void>

    /** 私发红包 / Send a private red packet. */
    @POST("api/chat/red-packets")
    suspend fun createPrivateRedPacket(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Map<String, Any?>>


    // ==================== 群聊 ====================

    /** 列出我所在的群 / List my groups. */
    @GET("api/chat/groups")
    suspend fun listMyGroups(): ApiResult<List<ChatGroup>>

    /** 获取群消息 / Get group messages. */
    @GET("api/chat/groups/{groupId}/messages")
    suspend fun listGroupMessages(
        @Path("groupId") groupId: Long,
        @Query("afterSeq") afterSeq: Long = 0L
    ): ApiResult<List<Any>>

    /** 发送群消息 / Send a group message. */
    @POST("api/chat/groups/{groupId}/messages")
    suspend fun sendGroupMessage(
        @Path("groupId") groupId: Long,
        @Body req: GroupMessageSendRequest
    ): ApiResult<Any>

    /** 获取群成员资料 / Get a member's profile in the group. */
    @GET("api/chat/groups/{groupId}/members/{targetUserId}/profile")
    suspend fun getMemberProfile(
        @Path("groupId") groupId: Long,
        @Path("targetUserId") targetUserId: Long
    ): ApiResult<Map<String, Any?>>

    /** 撤回群消息 / Recall a group message. */
    @PUT("api/chat/groups/{groupId}/messages/{id}/recall")
    suspend fun recallGroupMessage(@Path("groupId") groupId: Long, @Path("id") id: Long): ApiResult<Void>

    /** 删除群消息 / Delete a group message. */
    @DELETE("api/chat/groups/{groupId}/messages/{id}")
    suspend fun deleteGroupMessage(@Path("groupId") groupId: Long, @Path("id") id: Long): ApiResult<Void>

    /** 群禁言 / Mute a member. */
    @POST("api/chat/groups/{groupId}/members/{targetUserId}/mute")
    suspend fun muteMember(
        @Path("groupId") groupId: Long,
        @Path("targetUserId") targetUserId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Map<String, Any?>>

    /** 设置成员角色 / Set a member's role. */
    @POST("api/chat/groups/{groupId}/members/{targetUserId}/set-role")
    suspend fun setMemberRole(
        @Path("groupId") groupId: Long,
        @Path("targetUserId") targetUserId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Map<String, Any?>>

    /** 在群内发红包 / Send a group red packet. */
    @POST("api/chat/groups/{groupId}/red-packets")
    suspend fun createGroupRedPacket(
        @Path("groupId") groupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Map<String, Any?>>

    /** 创建子群 / Create a sub-group. */
    @POST("api/chat/groups/{parentGroupId}/sub-groups")
    suspend fun createSubGroup(
        @Path("parentGroupId") parentGroupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Map<String, Any?>>

    /** 获取门店员工 / Get store employees. */
    @GET("api/chat/groups/{parentGroupId}/store-employees")
    suspend fun getStoreEmployees(
        @Path("parentGroupId") parentGroupId: Long
    ): ApiResult<List<@JvmSuppressWildcards Map<String, Any?>>>

    /** 获取未分配成员 / Get unassigned members. */
    @GET("api/chat/groups/{parentGroupId}/unassigned-members")
    suspend fun getUnassignedMembers(
        @Path("parentGroupId") parentGroupId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<Map<String, Any?>>

    /** 分配成员到子群 / Assign members to a sub-group. */
    @POST("api/chat/groups/{subGroupId}/assign-members")
    suspend fun assignSubGroupMembers(
        @Path("subGroupId") subGroupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Map<String, Any?>>

    /** 拉入全部门店顾客 / Add all store customers to the group. */
    @POST("api/chat/groups/{groupId}/add-all-store-customers")
    suspend fun addAllStoreCustomers(
        @Path("groupId") groupId: Long
    ): ApiResult<Map<String, @JvmSuppressWildcards Any?>>

    /** 拉入方案对应的门店负责人 / Add a plan's store owners to the group. */
    @POST("api/chat/groups/{groupId}/add-plan-store-owners")
    suspend fun addPlanStoreOwners(
        @Path("groupId") groupId: Long,
        @Query("planId") planId: Long
    ): ApiResult<Map<String, @JvmSuppressWildcards Any?>>

    /** 创建邀请链接 / Create an invite link. */
    @POST("api/chat/groups/{groupId}/invite-link")
    suspend fun createInviteLink(@Path("groupId") groupId: Long): ApiResult<Map<String, Any?>>

    /** 通过邀请码加入 / Join via invite code. */
    @POST("api/chat/groups/join/{inviteCode}")
    suspend fun joinByInviteCode(
        @Path("inviteCode") inviteCode: String
    ): ApiResult<Long>

    /** 踢出成员 / Kick a member. */
    @POST("api/chat/groups/{groupId}/members/{userId}/kick")
    suspend fun kickMember(
        @Path("groupId") groupId: Long,
        @Path("userId") userId: Long
    ): ApiResult<Void>

    /** 解散群 / Disband a group. */
    @POST("api/chat/groups/{groupId}/disband")
    suspend fun disbandGroup(
        @Path("groupId") groupId: Long
    ): ApiResult<Void>

    /** 更新公告 / Update announcement. */
    @PUT("api/chat/groups/{groupId}/announcement")
    suspend fun updateAnnouncement(
        @Path("groupId") groupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards String>
    ): ApiResult<Void>

    /** 更新群名称 / Update group name. */
    @PUT("api/chat/groups/{groupId}/name")
    suspend fun updateGroupName(
        @Path("groupId") groupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards String>
    ): ApiResult<Void>

    /** 获取群信息 / Get group info. */
    @GET("api/chat/groups/{groupId}")
    suspend fun getGroupInfo(@Path("groupId") groupId: Long): ApiResult<ChatGroup>

    /** 更新群头像 / Update group avatar. */
    @PUT("api/chat/groups/{groupId}/avatar")
    suspend fun updateGroupAvatar(
        @Path("groupId") groupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards String>
    ): ApiResult<Void>

    /** 获取群详情 / Get group details. */
    @GET("api/chat/groups/{groupId}")
    suspend fun getGroupDetail(@Path("groupId") groupId: Long): ApiResult<Map<String, Any?>>

    /** 更新群设置 / Update group settings. */
    @PUT("api/chat/groups/{groupId}/settings")
    suspend fun updateGroupSettings(
        @Path("groupId") groupId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Void>

    /** 群成员列表 / Group members. */
    @GET("api/chat/groups/{id}/members")
    suspend fun getGroupMembers(@Path("id") groupId: Long): ApiResult<List<GroupMember>>

    /** 离开群 / Leave group. */
    @POST("api/chat/groups/{groupId}/leave")
    suspend fun leaveGroup(@Path("groupId") groupId: Long): ApiResult<Void>

    /** 当前用户的群权限 / Group permissions of the current user. */
    @GET("api/chat/groups/permissions")
    suspend fun getGroupPermissions(): ApiResult<Map<String, @JvmSuppressWildcards Any?>>

    /** 子群统计 / Sub-group stats. */
    @GET("api/chat/groups/{parentGroupId}/sub-group-stats")
    suspend fun getSubGroupStats(
        @Path("parentGroupId") parentGroupId: Long
    ): ApiResult<Map<String, @JvmSuppressWildcards Any?>>

    /** 门店负责人列表 / List store owners. */
    @GET("api/chat/groups/store-owners")
    suspend fun listStoreOwners(): ApiResult<List<Any>>
}
