/*
 * Declares the Retrofit endpoints an admin or store client uses: dashboard and finance figures,
 * stores and sub-accounts, refunds, delivery sheets, mute appeals, broadcasts, live rooms and
 * marketing configuration. Every method is a suspend call whose relative path resolves against the
 * Retrofit base URL, and every response is wrapped in ApiResult. List calls share a page and size
 * query pair that starts at page 0, and nullable filters are dropped from the query string when
 * null. Some resources pair calls across sides, such as creating a broadcast and then sending it
 * by id, or an admin shipped mark and a store received confirmation on the same delivery sheets.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.BossTransferRequest
import com.sydanix.v2.app.data.model.BroadcastCreateRequest
import com.sydanix.v2.app.data.model.BroadcastMsg
import com.sydanix.v2.app.data.model.DeliverySheet
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.LiveSchedule
import com.sydanix.v2.app.data.model.MuteAppeal
import com.sydanix.v2.app.data.model.MuteAppealRequest
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.RefundItem
import com.sydanix.v2.app.data.model.SupplementOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, so each method needs exactly one HTTP annotation
 * and must be called from a coroutine.
 */
interface AdminApi {
    /**
     * Stats arrive as an untyped map, so callers read fields by key and must cope with missing or
     * null values.
     */
    @GET("api/admin/dashboard/stats")
    suspend fun getDashboardStats(): ApiResult<Map<String, Any?>>

    /**
     * Both filters are optional, and a null sends no planId or disabled parameter. For example,
     * listStores(1, 20, planId = 5) requests page=1&size=20&planId=5.
     */
    @GET("api/admin/stores")
    suspend fun listStores(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("planId") planId: Long? = null,
        @Query("disabled") disabled: Boolean? = null,
    ): ApiResult<PageResult<Map<String, Any?>>>

    /** 门店列表 */
    @GET("api/admin/stores")
    suspend fun listStoreOwnersForChat(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 200,
    ): ApiResult<PageResult<Map<String, Any?>>>

    /**
     * Disabling and enabling are two separate PUT endpoints rather than one toggle, so the caller
     * chooses which one to send.
     */
    @PUT("api/admin/stores/{id}/disable")
    suspend fun disableStore(@Path("id") id: Long): ApiResult<Any>

    @PUT("api/admin/stores/{id}/enable")
    suspend fun enableStore(@Path("id") id: Long): ApiResult<Any>


    /**
     * Sub-accounts are addressed by their user id, not by a store id.
     */
    @PUT("api/admin/sub-accounts/{userId}/disable")
    suspend fun disableSubAccount(@Path("userId") userId: Long): ApiResult<Any>

    @PUT("api/admin/sub-accounts/{userId}/enable")
    suspend fun enableSubAccount(@Path("userId") userId: Long): ApiResult<Any>

    /**
     * The approve and reject calls below use this same orders/refunds path with an id segment
     * added.
     */
    @GET("api/admin/orders/refunds")
    suspend fun listRefunds(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<RefundItem>>

    /**
     * Mute appeal decisions use PUT, while the refund decisions below use POST. The verb must
     * match the server route or the call fails.
     */
    @PUT("api/admin/mute-appeals/{id}/approve")
    suspend fun approveMuteAppeal(@Path("id") id: Long): ApiResult<Any>

    @PUT("api/admin/mute-appeals/{id}/reject")
    suspend fun rejectMuteAppeal(@Path("id") id: Long): ApiResult<Any>

    @POST("api/admin/orders/refunds/{id}/approve")
    suspend fun approveRefund(@Path("id") id: Long): ApiResult<Any>

    @POST("api/admin/orders/refunds/{id}/reject")
    suspend fun rejectRefund(@Path("id") id: Long): ApiResult<Any>

    /**
     * This is the admin view of delivery sheets. markShipped and the store-side confirmReceived
     * act on the same delivery-sheets resource from the two sides.
     */
    @GET("api/admin/orders/delivery-sheets")
    suspend fun listDeliverySheets(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<DeliverySheet>>

    /**
     * Sends no body, so the sheet is identified only by the path id.
     */
    @POST("api/admin/orders/delivery-sheets/{id}/shipped")
    suspend fun markShipped(@Path("id") id: Long): ApiResult<Any>

    // ─── Store ──────────────────────────────────────────

    @GET("api/store/delivery-sheets")
    suspend fun listStoreDelivery(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<DeliverySheet>>

    /**
     * Store-side counterpart to markShipped, sent as a PUT under the api/store prefix.
     */
    @PUT("api/store/delivery-sheets/{id}/received")
    suspend fun confirmReceived(@Path("id") id: Long): ApiResult<Any>

    /**
     * Supplement orders are only listed here, and no call in this interface creates or changes
     * them.
     */
    @GET("api/store/supplement-orders")
    suspend fun listSupplements(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<SupplementOrder>>

    /**
     * Reads appeals through the store path, while listMuteAppeals reads the admin path. Both
     * return pages of MuteAppeal.
     */
    @GET("api/store/mute-appeals")
    suspend fun listStoreMuteAppeals(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<MuteAppeal>>

    /**
     * Creates an appeal from the store side, and the admin approve and reject calls act on appeals
     * by id.
     */
    @POST("api/store/mute-appeals")
    suspend fun createStoreMuteAppeal(@Body req: MuteAppealRequest): ApiResult<Any>

    /**
     * The transfer details travel in the JSON body, and the result is typed only as Any.
     */
    @POST("api/admin/boss/transfer")
    suspend fun bossTransfer(@Body req: BossTransferRequest): ApiResult<Any>

    /**
     * Omitting storeId and planId drops them from the query and leaves the scope to the server's
     * default.
     */
    @GET("api/admin/finance/summary")
    suspend fun getFinanceSummary(
        @Query("storeId") storeId: Long? = null,
        @Query("planId") planId: Long? = null,
    ): ApiResult<Map<String, Any?>>

    /**
     * Returns a plain list rather than a page, with one untyped map per row.
     */
    @GET("api/admin/finance/by-store")
    suspend fun getFinanceByStore(@Query("planId") planId: Long? = null): ApiResult<List<Map<String, Any?>>>

    // ── Admin: Broadcast ──

    @GET("api/admin/broadcasts")
    suspend fun listBroadcasts(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<BroadcastMsg>>

    /**
     * Returns the stored BroadcastMsg, whose id is what sendBroadcast takes. Creating a broadcast
     * does not call the send endpoint.
     */
    @POST("api/admin/broadcasts")
    suspend fun createBroadcast(@Body req: BroadcastCreateRequest): ApiResult<BroadcastMsg>

    @POST("api/admin/broadcasts/{id}/send")
    suspend fun sendBroadcast(@Path("id") id: Long): ApiResult<Any>

    // ── Admin: Live ──

    @GET("api/admin/live/rooms")
    suspend fun listLiveRooms(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<LiveRoom>>

    /**
     * Uses the same path as listLiveRooms, but with a larger default page size of 50 and an
     * optional status filter that is left out when null.
     */
    @GET("api/admin/live/rooms")
    suspend fun listAllRooms(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50,
        @Query("status") status: String? = null,
    ): ApiResult<PageResult<LiveRoom>>

    /**
     * Schedules sit under live-schedules, a path separate from the room endpoints.
     */
    @GET("api/admin/live-schedules")
    suspend fun listLiveSchedules(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<LiveSchedule>>

    // HQ 角色
    @GET("api/admin/hq-roles")
    suspend fun listHqRoles(): ApiResult<List<Map<String, Any?>>>

    // 计划分账商品
    @GET("api/admin/products/plan")
    suspend fun listPlanProducts(
        @Query("planId") planId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("keyword") keyword: String? = null,
    ): ApiResult<PageResult<Map<String, Any?>>>

    /**
     * Categories come back as one unpaged list of untyped maps.
     */
    @GET("api/admin/categories")
    suspend fun listCategories(): ApiResult<List<Map<String, Any?>>>

    // 商家申诉列表（总后台看全平台申诉）
    @GET("api/admin/mute-appeals")
    suspend fun listMuteAppeals(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResult<PageResult<com.sydanix.v2.app.data.model.MuteAppeal>>

    // ════════════════════════════════════════════
    // 商家·我的：计划费率
    // ════════════════════════════════════════════
    @GET("api/admin/plans")
    suspend fun listPlans(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("status") status: String? = null
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：多账号联动（门店 + 子账号）
    // ════════════════════════════════════════════
    @GET("api/admin/sub-accounts")
    suspend fun listSubAccounts(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：优惠券（配置）
    // ════════════════════════════════════════════
    @GET("api/admin/marketing/coupons")
    suspend fun listCoupons(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("planId") planId: Long? = null
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：红包（配置）
    // ════════════════════════════════════════════
    @GET("api/admin/marketing/red-packets")
    suspend fun listRedPackets(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：积分兑换（配置）
    // ════════════════════════════════════════════
    @GET("api/admin/marketing/points/exchange-items")
    suspend fun listExchangeItems(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：积分规则
    // ════════════════════════════════════════════
    @GET("api/admin/marketing/points/rules")
    suspend fun listPointsRules(): ApiResult<List<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 商家·我的：产品管理（主商品库）
    // ════════════════════════════════════════════
    @GET("api/admin/products/master")
    suspend fun listProducts(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("keyword") keyword: String? = null,
        @Query("categoryId") categoryId: Long? = null,
        @Query("status") status: String? = null
    ): ApiResult<PageResult<Map<String, Any?>>>

    // ════════════════════════════════════════════
    // 主播管理：房间启停 / 水车权限
    // ════════════════════════════════════════════
    @POST("api/admin/live/rooms/{id}/start")
    suspend fun startLiveRoom(@Path("id") id: Long): ApiResult<Any>

    /**
     * Starting and ending a room are separate bodiless POSTs keyed by the room id.
     */
    @POST("api/admin/live/rooms/{id}/end")
    suspend fun endLiveRoom(@Path("id") id: Long): ApiResult<Any>

    @POST("api/admin/live/rooms/{id}/barrage-flood")
    suspend fun barrageFlood(
        @Path("id") id: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResult<Any>
}
