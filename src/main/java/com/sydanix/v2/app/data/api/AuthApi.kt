/*
 * Declares the authentication endpoints for sending SMS codes, logging in by SMS, password or
 * WeChat, registering with a password, refreshing tokens and logging out. Every login,
 * registration and refresh call returns an AuthResponse inside ApiResult, while sendSms carries
 * only a string and logout carries no payload.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.AuthResponse
import com.sydanix.v2.app.data.model.LogoutRequest
import com.sydanix.v2.app.data.model.PasswordLoginRequest
import com.sydanix.v2.app.data.model.PasswordRegisterRequest
import com.sydanix.v2.app.data.model.RefreshTokenRequest
import com.sydanix.v2.app.data.model.SmsLoginRequest
import com.sydanix.v2.app.data.model.SmsSendRequest
import com.sydanix.v2.app.data.model.WechatLoginRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    /**
     * Only requests a code, and smsLogin submits it in a separate call.
     */
    @POST("auth/sms/send")
    suspend fun sendSms(@Body req: SmsSendRequest): ApiResult<String>

    @POST("auth/sms/login")
    suspend fun smsLogin(@Body req: SmsLoginRequest): ApiResult<AuthResponse>

    @POST("auth/password/register")
    suspend fun passwordRegister(@Body req: PasswordRegisterRequest): ApiResult<AuthResponse>

    @POST("auth/password/login")
    suspend fun passwordLogin(@Body req: PasswordLoginRequest): ApiResult<AuthResponse>

    @POST("auth/wechat/login")
    suspend fun wechatLogin(@Body req: WechatLoginRequest): ApiResult<AuthResponse>

    /**
     * Exchanges a refresh token for a new AuthResponse, the same shape the login calls return.
     */
    @POST("auth/refresh")
    suspend fun refresh(@Body req: RefreshTokenRequest): ApiResult<AuthResponse>

    /**
     * Void? means the response holds nothing beyond the ApiResult envelope.
     */
    @POST("auth/logout")
    suspend fun logout(@Body req: LogoutRequest): ApiResult<Void?>
}
