/*
 * Uploads one file as a multipart part to api/upload; the ApiResult carries a String payload.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadApi {

    /**
     * 文件上传（multipart）
     */
    @Multipart
    @POST("api/upload")
    suspend fun upload(@Part file: MultipartBody.Part): ApiResult<String>
}
