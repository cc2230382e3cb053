package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.GroupMember
import com.sydanix.v2.app.data.model.HqConversation
import com.sydanix.v2.app.data.model.HqCreateGroupRequest
import com.sydanix.v2.app.data.model.HqGroup
import com.sydanix.v2.app.data.model.HqMessage
import com.sydanix.v2.app.data.model.HqSendMessageRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 总部群聊 API */
interface HqChatApi {

    /** 列出总部会话 */
    @GET("api/hq-chat/conversations")
    suspend fun listConversations(): ApiResult<List<HqConversation>>

    /** 创建总部群 */
    @POST("api/hq-chat/groups")
    suspend fun createGroup(@Body req: HqCreateGroupRequest): ApiResult<HqGroup>

    /** 列出群消息（可选游标） */
    @GET("api/hq-chat/groups/{id}/messages")
    suspend fun listMessages(
        @Path("id") groupId: Long,
        @Query("afterSeq") afterSeq: Long = 0L
    ): ApiResult<List<HqMessage>>

    /** 发消息 */
    @POST("api/hq-chat/groups/{id}/messages")
    suspend fun sendMessage(
        @Path("id") groupId: Long,
        @Body req: HqSendMessageRequest
    ): ApiResult<HqMessage>

    /** 群成员 */
    @GET("api/hq-chat/groups/{id}/members")
    suspend fun listMembers(@Path("id") groupId: Long): ApiResult<List<GroupMember>>

    /** 可拉入的用户 */
    @GET("api/hq-chat/available-users")
    suspend fun listAvailableUsers(@Query("role") role: String? = null): ApiResult<Map<String, Any?>>

    /** 群加成员 */
    @POST("api/hq-chat/groups/{id}/members")
    suspend fun addMember(
        @Path("id") groupId: Long,
        @Query("userId") userId: Long
    ): ApiResult<Void>

    /** 批量加成员 */
    @POST("api/hq-chat/groups/{id}/members/batch")
    suspend fun addMembersBatch(
        @Path("id") groupId: Long,
        @Body userIds: List<Long>
    ): ApiResult<Int>

    /** 按标签加成员 */
    @POST("api/hq-chat/groups/{id}/add-by-tags")
    suspend fun addMembersByTags(
        @Path("id") groupId: Long,
        @Body tagNames: List<String>
    ): ApiResult<Any>
}
