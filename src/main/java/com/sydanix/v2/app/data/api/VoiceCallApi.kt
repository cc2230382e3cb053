/*
 * Declares the voice-call endpoints, with call signalling carried over plain HTTP requests.
 * getActiveCall checks a group for a running call, and getIceServers supplies ICE server entries.
 * startCall yields the callId that every later path needs: join, leave, participants, and the
 * signal exchange. In that exchange, pollSignals reads pending SignalMessage entries and
 * sendSignal posts one typed payload to a single user.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * startCall and sendSignal are form-encoded, so their arguments go out as form fields, not JSON.
 * When left at its defaults, startCall sends groupId and targetUserId as 0 and callType as
 * "VOICE". The payload type of getActiveCall is nullable, so an ApiResult carrying no call data is
 * a valid answer. getParticipants returns bare user ids.
 */
interface VoiceCallApi {

    /**
     * 查询群组是否有活动通话
     * GET /api/voicecall/active?groupId=xxx
     */
    @GET("api/voicecall/active")
    suspend fun getActiveCall(@Query("groupId") groupId: Long): ApiResult<ActiveCallInfo?>

    /**
     * 获取 ICE 服务器列表
     * GET /api/voicecall/ice-servers
     */
    @GET("api/voicecall/ice-servers")
    suspend fun getIceServers(): ApiResult<List<IceServerItem>>

    /**
     * 发起通话（表单字段 groupId / targetUserId / callType）
     * POST /api/voicecall/start
     */
    @FormUrlEncoded
    @POST("api/voicecall/start")
    suspend fun startCall(
        @Field("groupId")      groupId: Long = 0L,
        @Field("targetUserId") targetUserId: Long = 0L,
        @Field("callType")    callType: String = "VOICE"
    ): ApiResult<StartCallResponse>

    /**
     * 加入通话
     * POST /api/voicecall/[callId]/join
     */
    @POST("api/voicecall/{callId}/join")
    suspend fun joinCall(@Path("callId") callId: Long): ApiResult<JoinCallResponse>

    /**
     * 离开通话
     * POST /api/voicecall/[callId]/leave
     */
    @POST("api/voicecall/{callId}/leave")
    suspend fun leaveCall(@Path("callId") callId: Long): ApiResult<Void>

    /**
     * 拉取信令消息（轮询）
     * GET /api/voicecall/[callId]/poll
     */
    @GET("api/voicecall/{callId}/poll")
    suspend fun pollSignals(@Path("callId") callId: Long): ApiResult<List<SignalMessage>>

    /**
     * 发送信令
     * POST /api/voicecall/[callId]/signal
     */
    @FormUrlEncoded
    @POST("api/voicecall/{callId}/signal")
    suspend fun sendSignal(
        @Path("callId")  callId: Long,
        @Field("toUserId") toUserId: Long,
        @Field("type")    type: String,
        @Field("payload") payload: String
    ): ApiResult<Void>

    /**
     * 获取通话参与人列表
     * GET /api/voicecall/[callId]/participants
     */
    @GET("api/voicecall/{callId}/participants")
    suspend fun getParticipants(@Path("callId") callId: Long): ApiResult<List<Long>>
}
