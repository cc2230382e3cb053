/*
 * Declares the Retrofit calls a client makes for live rooms: finding the current or next scheduled
 * room, loading, joining, leaving and liking a room, reading its messages, events, viewer count,
 * products, benefits and lucky-bag event, sending barrage, and the store-manager member status and
 * batch reminder. Each method is a suspend function, so it must run inside a coroutine, and each
 * reply comes wrapped in ApiResult. The paths have no leading slash, so Retrofit resolves them
 * under its base URL. Many payloads are nullable or loose maps, so callers must handle a
 * successful reply with no body. Event polling is incremental: the caller passes back the last
 * event id it has seen, and leaving it out sends 0.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.BarrageSendRequest
import com.sydanix.v2.app.data.model.BarrageSendResult
import com.sydanix.v2.app.data.model.LiveComment
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.LiveRoomEvent
import com.sydanix.v2.app.data.model.LuckyBagEvent
import com.sydanix.v2.app.data.model.MyBenefitsResult
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.RoomProductInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 直播间相关接口：
 *  - GET  /api/live/rooms/current             获取当前直播
 *  - GET  /api/live/rooms/next-scheduled      下期开播
 *  - GET  /api/live/rooms/:id                 直播间详情
 *  - POST /api/live/rooms/:id/join            加入
 *  - POST /api/live/rooms/:id/like            点赞
 *  - GET  /api/live/rooms/:id/products        拉取直播间商品
 */
interface LiveApi {

    /** 当前直播 */
    @GET("api/live/rooms/current")
    suspend fun getCurrentRoom(): ApiResult<LiveRoom?>

    /** 下期开播 */
    @GET("api/live/rooms/next-scheduled")
    suspend fun getNextScheduledRoom(): ApiResult<LiveRoom?>

    /**
     * The id fills the {id} path segment. The room is nullable, so a successful reply can still
     * carry no room.
     */
    @GET("api/live/rooms/{id}")
    suspend fun getRoom(@Path("id") id: Long): ApiResult<LiveRoom?>

    /** 进入直播间 */
    @POST("api/live/rooms/{id}/join")
    suspend fun joinRoom(@Path("id") id: Long): ApiResult<Any?>

    /**
     * Pairs with joinRoom on the same {id} path. The payload is typed Any?, so callers can rely
     * only on the ApiResult wrapper and not on any returned fields.
     */
    @POST("api/live/rooms/{id}/leave")
    suspend fun leaveRoom(@Path("id") id: Long): ApiResult<Any?>

    /**
     * Each call sends one POST with no request body. The reply payload is untyped, as it is for
     * join and leave.
     */
    @POST("api/live/rooms/{id}/like")
    suspend fun likeRoom(@Path("id") id: Long): ApiResult<Any?>

    /** 拉最近消息 */
    @GET("api/live/rooms/{id}/messages")
    suspend fun recentMessages(
        @Path("id") id: Long,
        @Query("limit") limit: Int = 50
    ): ApiResult<PageResult<LiveComment>?>

    /**
     * 拉直播间事件（从 lastEventId 之后开始）。
     */
    @GET("api/live/rooms/{id}/events")
    suspend fun pollEvents(
        @Path("id") id: Long,
        @Query("lastEventId") lastEventId: Long = 0L
    ): ApiResult<List<LiveRoomEvent>?>

    /**
     * 拉直播间当前在观人数。
     */
    @GET("api/live/rooms/{id}/viewer-count")
    suspend fun getViewerCount(
        @Path("id") id: Long
    ): ApiResult<Map<String, Any>?>

    /** 拉直播间商品列表 */
    @GET("api/live/rooms/{id}/products")
    suspend fun roomProducts(
        @Path("id") id: Long
    ): ApiResult<List<RoomProductInfo>?>

    /**
     * 获取直播间的单个商品。
     */
    @GET("api/live/rooms/{id}/products/{rpId}")
    suspend fun singleProduct(
        @Path("id") id: Long,
        @Path("rpId") rpId: Long
    ): ApiResult<RoomProductInfo>

    /** 拉店长直播间列表 */
    @GET("api/live/rooms/store-rooms")
    suspend fun storeRooms(): ApiResult<List<Map<String, Any?>>?>

    // ---- 店长群发 ----

    /** 拉取会员在/不在直播间的状态 */
    @GET("api/live/rooms/{roomId}/store-manager/members-status")
    suspend fun membersStatus(
        @Path("roomId") roomId: Long
    ): ApiResult<MembersStatusResult>

    /** 批量提醒会员 */
    @POST("api/live/rooms/{roomId}/store-manager/batch-remind")
    suspend fun batchRemind(
        @Path("roomId") roomId: Long,
        @Body body: BatchRemindRequest
    ): ApiResult<BatchRemindResult>

    // ---- 发送弹幕 ----

    /** 发送直播间弹幕 */
    @POST("api/live/rooms/{id}/messages")
    suspend fun sendBarrage(
        @Path("id") id: Long,
        @Body req: BarrageSendRequest
    ): ApiResult<BarrageSendResult>

    // ---- 个人权益 ----

    /**
     * 获取用户在直播间的权益状态。
     */
    @GET("api/live/rooms/{id}/my-benefits")
    suspend fun myBenefits(
        @Path("id") id: Long
    ): ApiResult<MyBenefitsResult?>

    // ---- 福袋 ----

    /**
     * 查询直播间的福袋事件。
     */
    @GET("api/live/rooms/{id}/lucky-bag-event")
    suspend fun luckyBagEvent(
        @Path("id") id: Long
    ): ApiResult<LuckyBagEvent?>
}
