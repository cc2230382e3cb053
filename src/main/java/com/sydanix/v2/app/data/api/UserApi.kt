/*
 * Declares the current user's account calls under api/users/me, plus a lookup of another user's
 * profile by userId. The profile update, password change and real-name calls return
 * ApiResult<Void>, so only the result status carries information.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.ChangePasswordRequest
import com.sydanix.v2.app.data.model.ProfileUpdateRequest
import com.sydanix.v2.app.data.model.RealNameRequest
import com.sydanix.v2.app.data.model.UserMeView
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * getUserProfile and bindStore exchange untyped maps, so their field names are set by the server
 * rather than by a model class. updateProfile and changePassword use PUT, while verifyRealName and
 * bindStore use POST.
 */
interface UserApi {

    /**
     * 当前登录用户信息
     */
    @GET("api/users/me")
    suspend fun getMe(): ApiResult<UserMeView>

    /**
     * 修改我的资料
     */
    @PUT("api/users/me/profile")
    suspend fun updateProfile(@Body req: ProfileUpdateRequest): ApiResult<Void>

    /**
     * 修改密码
     */
    @PUT("api/users/me/password")
    suspend fun changePassword(@Body req: ChangePasswordRequest): ApiResult<Void>

    /**
     * 实名认证
     */
    @POST("api/users/me/realname")
    suspend fun verifyRealName(@Body req: RealNameRequest): ApiResult<Void>

    /**
     * 他人资料
     */
    @GET("api/users/{userId}/profile")
    suspend fun getUserProfile(@Path("userId") userId: Long): ApiResult<Map<String, Any>>

    /**
     * 绑定门店
     * POST /api/users/me/bind-store
     */
    @POST("api/users/me/bind-store")
    suspend fun bindStore(@Body body: Map<String, String>): ApiResult<Map<String, Any>>
}
