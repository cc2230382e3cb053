/*
 * Declares suspend Retrofit calls for system notifications: listing all or only unread ones,
 * reading the unread count, and marking one or all as read.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.SystemNotification
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 通知相关接口：
 *  - GET  /api/notifications              全部
 *  - GET  /api/notifications/unread-count 未读数
 *  - GET  /api/notifications/unread       未读列表
 *  - POST /api/notifications/{id}/read    标记单条已读
 *  - POST /api/notifications/read-all     全部设为已读
 */
interface NotificationApi {

    @GET("api/notifications")
    suspend fun listNotifications(): ApiResult<List<SystemNotification>>

    @GET("api/notifications/unread")
    suspend fun listUnread(): ApiResult<List<SystemNotification>>

    @GET("api/notifications/unread-count")
    suspend fun getUnreadCount(): ApiResult<Int>

    /**
     * The id fills the path segment. The updated notification comes back nullable.
     */
    @POST("api/notifications/{id}/read")
    suspend fun markRead(@Path("id") id: Long): ApiResult<SystemNotification?>

    /**
     * Typed Void?, so a success carries no payload and callers can check only the ApiResult
     * status.
     */
    @POST("api/notifications/read-all")
    suspend fun markAllRead(): ApiResult<Void?>
}
