/*
 * Declares the customer's self-pickup calls: one lists the orders ready at a store given by
 * storeCode, the other confirms several orders in one request.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.Order
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both calls return a plain List of Order rather than a page, and batchSelfVerify takes an untyped
 * map body.
 */
interface PickupApi {

    /**
     * 可提货订单列表
     * GET /api/client/pickup/orders
     */
    @GET("api/client/pickup/orders")
    suspend fun listPickupReady(
        @Query("storeCode") storeCode: String
    ): ApiResult<List<Order>>

    /**
     * 批量自核销
     * POST /api/client/pickup/batch-verify
     */
    @POST("api/client/pickup/batch-verify")
    suspend fun batchSelfVerify(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): ApiResult<List<Order>>
}
