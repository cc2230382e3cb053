package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.CartAddRequest
import com.sydanix.v2.app.data.model.CartItem
import com.sydanix.v2.app.data.model.CartUpdateRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * 购物车接口 / Cart API.
 */
interface CartApi {

    /** 加入购物车 / Add item to cart. */
    @POST("api/cart")
    suspend fun addToCart(@Body req: CartAddRequest): ApiResult<CartItem>

    /** 列出购物车项 / List cart items. */
    @GET("api/cart")
    suspend fun listCart(): ApiResult<List<CartItem>>

    /** 修改购物车项 / Update cart item. */
    @PUT("api/cart/{id}")
    suspend fun updateCartItem(@Path("id") id: Long, @Body req: CartUpdateRequest): ApiResult<CartItem>

    /** 删除购物车项 / Remove cart item. */
    @DELETE("api/cart/{id}")
    suspend fun removeCartItem(@Path("id") id: Long): ApiResult<Void>

    /** 清空购物车 / Clear cart. */
    @DELETE("api/cart")
    suspend fun clearCart(): ApiResult<Void>
}
