/*
 * Declares the order endpoints as Retrofit suspend functions, each wrapping its payload in
 * ApiResult. Client calls under api/client/orders follow one order: createOrder returns an Order
 * whose id then keys getOrder, getOrderItems, payOrder, payStatus, cancelOrder and refundOrder.
 * payOrder answers with a PaymentOrder rather than the order itself, and payStatus reads the
 * payment state by the same order id. Calls under api/store and api/admin let staff list orders or
 * verify a pickup.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.Order
import com.sydanix.v2.app.data.model.OrderCreateRequest
import com.sydanix.v2.app.data.model.OrderItem
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.PayRequest
import com.sydanix.v2.app.data.model.PayStatusResult
import com.sydanix.v2.app.data.model.PaymentOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's own path. Every
 * list call shares the defaults page 0, size 20 and sort "createdAt,desc". A status or storeId
 * left null is dropped from the query string, so the server receives no filter for it.
 * listAdminOrders is the only list that requires a planId. payOrder sends a default-constructed
 * PayRequest when no body is given. verifyPickup posts a free-form string map, so its keys are
 * chosen by the caller.
 */
interface OrderApi {

    /**
     * 创建订单
     */
    @POST("api/client/orders")
    suspend fun createOrder(@Body req: OrderCreateRequest): ApiResult<Order>

    /**
     * 订单列表
     */
    @GET("api/client/orders")
    suspend fun listOrders(
        @Query("status") status: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("sort") sort: String = "createdAt,desc"
    ): ApiResult<PageResult<Order>>

    /**
     * 订单详情
     */
    @GET("api/client/orders/{id}")
    suspend fun getOrder(@Path("id") id: Long): ApiResult<Order>

    /**
     * 订单明细
     */
    @GET("api/client/orders/{id}/items")
    suspend fun getOrderItems(@Path("id") id: Long): ApiResult<List<OrderItem>>

    /**
     * 支付订单（返回支付单）
     */
    @POST("api/client/orders/{id}/pay")
    suspend fun payOrder(
        @Path("id") id: Long,
        @Body body: PayRequest = PayRequest()
    ): ApiResult<PaymentOrder>

    /**
     * 取消订单
     */
    @POST("api/client/orders/{id}/cancel")
    suspend fun cancelOrder(@Path("id") id: Long): ApiResult<Order>

    /**
     * 申请退款
     */
    @POST("api/client/orders/{id}/refund")
    suspend fun refundOrder(@Path("id") id: Long, @Body body: Map<String, String>): ApiResult<Order>

    /**
     * 查询支付状态
     */
    @GET("api/client/orders/{id}/pay-status")
    suspend fun payStatus(@Path("id") id: Long): ApiResult<PayStatusResult>

    // ══════════ 提货核销 ══════════

    /**
     * 核销提货
     * POST /api/store/orders/{id}/verify-pickup
     */
    @POST("api/store/orders/{id}/verify-pickup")
    suspend fun verifyPickup(
        @Path("id") orderId: Long,
        @Body body: Map<String, String>
    ): ApiResult<Order>

    /**
     * 管理端订单列表
     * GET /api/admin/orders
     */
    @GET("api/admin/orders")
    suspend fun listAdminOrders(
        @Query("planId") planId: Long,
        @Query("status") status: String? = null,
        @Query("storeId") storeId: Long? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("sort") sort: String = "createdAt,desc"
    ): ApiResult<PageResult<Order>>

    /**
     * 店员端订单列表
     * 对应 GET /api/store/orders。
     *
     * @param status 订单状态，null 表示不过滤
     */
    @GET("api/store/orders")
    suspend fun listStoreOrders(
        @Query("status") status: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("sort") sort: String = "createdAt,desc"
    ): ApiResult<PageResult<Order>>

    /**
     * 查询用户订单分页（admin 端）
     * 对应 GET /api/admin/users/{userId}/orders。
     */
    @GET("api/admin/users/{userId}/orders")
    suspend fun listUserOrders(
        @Path("userId") userId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("sort") sort: String = "createdAt,desc"
    ): ApiResult<PageResult<Order>>
}
