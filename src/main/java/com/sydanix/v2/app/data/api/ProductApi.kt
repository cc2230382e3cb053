/*
 * Declares the catalogue reads for a plan: a paged product list, one product by its publicId, the
 * SKU list of a product master, and the plan's live rooms, all wrapped in ApiResult.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.ProductInPlan
import com.sydanix.v2.app.data.model.ProductSku
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A product is fetched by its publicId, while SKUs are keyed by the master's publicId, which is a
 * separate identifier. The paged lists default to page 0 and size 20, and unlike the order lists
 * they send no sort parameter.
 */
interface ProductApi {

    /**
     * 方案商品列表
     */
    @GET("api/client/products")
    suspend fun listProducts(
        @Query("planId") planId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<ProductInPlan>>

    /**
     * 商品详情
     */
    @GET("api/client/products/{publicId}")
    suspend fun getProduct(@Path("publicId") publicId: String): ApiResult<ProductInPlan>

    /**
     * 某商品款式列表（SKU）
     * GET /api/client/products/master/{masterPublicId}/skus
     * @param masterPublicId 商品主档publicId
     */
    @GET("api/client/products/master/{masterPublicId}/skus")
    suspend fun getProductSkus(
        @Path("masterPublicId") masterPublicId: String
    ): ApiResult<List<ProductSku>>

    // ════════════════════════════════════════════════════
    //  直播
    // ════════════════════════════════════════════════════

    /**
     * 直播间列表
     */
    @GET("api/client/live-rooms")
    suspend fun listActiveLiveRooms(
        @Query("planId") planId: Long,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<LiveRoom>>
}
