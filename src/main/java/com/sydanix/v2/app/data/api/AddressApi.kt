/*
 * Retrofit endpoints for the user's saved addresses: list them, create one, update or delete one
 * by id, and mark one as the default. Every call suspends and returns the response wrapped in
 * ApiResult; delete and setDefault carry no data, so they are typed as Void.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.UserAddress

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** 用户地址 */
interface AddressApi {

    @GET("api/addresses")
    suspend fun list(): ApiResult<List<UserAddress>>

    @POST("api/addresses")
    suspend fun create(@Body body: UserAddress): ApiResult<UserAddress>

    @PUT("api/addresses/{id}")
    suspend fun update(@Path("id") id: Long, @Body body: UserAddress): ApiResult<UserAddress>

    @DELETE("api/addresses/{id}")
    suspend fun delete(@Path("id") id: Long): ApiResult<Void>

    @PUT("api/addresses/{id}/default")
    suspend fun setDefault(@Path("id") id: Long): ApiResult<Void>
}
