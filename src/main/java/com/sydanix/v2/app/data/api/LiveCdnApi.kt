package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.LiveComment
import com.sydanix.v2.app.data.model.LiveRoomEvent
import com.sydanix.v2.app.data.model.LuckyBagEvent
import com.sydanix.v2.app.data.model.PageResult
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 直播 CDN 接口（只读）：
 *  - 拉最近消息
 *  - 拉直播间事件
 *  - 拉直播间人数
 *  - 拉福袋事件
 */
interface LiveCdnApi {

    /** 拉最近消息 */
    @GET("cdn/live/rooms/{id}/messages")
    suspend fun recentMessages(
        @Path("id") id: Long
    ): ApiResult<PageResult<LiveComment>?>

    /** 拉最近直播间事件 */
    @GET("cdn/live/rooms/{id}/events")
    suspend fun recentEvents(
        @Path("id") id: Long
    ): ApiResult<List<LiveRoomEvent>?>

    /** 拉直播间人数 */
    @GET("cdn/live/rooms/{id}/viewer-count")
    suspend fun getViewerCount(
        @Path("id") id: Long
    ): ApiResult<Map<String, Any>?>

    /** 拉福袋事件 */
    @GET("cdn/live/rooms/{id}/lucky-bag-event")
    suspend fun luckyBagEvent(
        @Path("id") id: Long
    ): ApiResult<LuckyBagEvent?>
}
