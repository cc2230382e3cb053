/*
 * Declares the store-side endpoints as Retrofit suspend functions returning ApiResult. The calls
 * cover members (paged list, keyword search, detail by publicId, broadcast) and employees (list,
 * add, remove by userId). They also cover statistics, coupon verification records and summaries
 * over a from/to range, and member groups. Several calls take or return untyped Map bodies, so
 * their keys are agreed with the server and are not checked here.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.CouponVerifyRecord
import com.sydanix.v2.app.data.model.CouponVerifySummaryItem
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.StoreBroadcastRequest
import com.sydanix.v2.app.data.model.StoreMember
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Member lists default to a page size of 50, while verification records default to 20. getMyStats
 * and getStoreStats both sit under api/admin and both default period to "today". The first uses
 * the fixed path segment my, and the second takes a storeId. Each previewFilter criterion is
 * nullable and a null one is left out of the query, so a call with no arguments sends no filters.
 * The from and to strings go through unchanged, so their format must match what the server parses.
 */
interface StoreApi {

    /**
     * 会员列表（分页）
     * ?page=0&size=50
     */
    @GET("api/store/members")
    suspend fun listMembers(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<PageResult<StoreMember>>

    /**
     * 搜索会员
     */
    @GET("api/store/members/search")
    suspend fun searchMembers(
        @Query("keyword") keyword: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<PageResult<StoreMember>>

    /**
     * 群发消息
     */
    @POST("api/store/members/broadcast")
    suspend fun broadcast(@Body req: StoreBroadcastRequest): ApiResult<Any>

    /**
     * 门店员工列表
     */
    @GET("api/store/employees")
    suspend fun listEmployees(): ApiResult<List<Map<String, Any>>>

    /**
     * 添加员工
     */
    @POST("api/store/employees")
    suspend fun addEmployee(@Body body: Map<String, String>): ApiResult<Map<String, Any>>

    /**
     * 移除员工
     */
    @DELETE("api/store/employees/{userId}")
    suspend fun removeEmployee(@Path("userId") userId: Long): ApiResult<Any>

    // ════════════════════════════════════════════════════
    //  会员查询 / 核销 / 群组
    // ════════════════════════════════════════════════════

    /**
     * 会员详情
     */
    @GET("api/store/members/{publicId}")
    suspend fun getMember(@Path("publicId") publicId: String): ApiResult<StoreMember>

    /**
     * 门店统计看板
     */
    @GET("api/admin/stores/my/stats")
    suspend fun getMyStats(@Query("period") period: String = "today"): ApiResult<Map<String, Any?>>

    /**
     * 指定门店统计（管理员用）
     */
    @GET("api/admin/stores/{storeId}/stats")
    suspend fun getStoreStats(@Path("storeId") storeId: Long, @Query("period") period: String = "today"): ApiResult<Map<String, Any?>>

    /**
     * 核销记录（分页）
     */
    @GET("api/store/coupon-verifications")
    suspend fun couponVerifyRecords(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<CouponVerifyRecord>>

    /**
     * 核销统计摘要
     */
    @GET("api/store/coupon-verifications/summary")
    suspend fun couponVerifySummary(
        @Query("from") from: String,
        @Query("to") to: String
    ): ApiResult<List<CouponVerifySummaryItem>>

    /**
     * 创建会员分组
     */
    @POST("api/store/member-groups")
    suspend fun createMemberGroup(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResult<Map<String, Any>>

    /**
     * 预览会员筛选结果
     */
    @GET("api/store/member-groups/preview")
    suspend fun previewFilter(
        @Query("minSpentCents") minSpentCents: Long? = null,
        @Query("mobilePrefix") mobilePrefix: String? = null,
        @Query("minOrderCount") minOrderCount: Int? = null
    ): ApiResult<Map<String, Any>>
}
