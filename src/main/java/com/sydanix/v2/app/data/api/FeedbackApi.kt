package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.Feedback
import com.sydanix.v2.app.data.model.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 反馈接口 / Feedback API.
 */
interface FeedbackApi {

    /** 提交反馈 / Submit feedback. */
    @POST("api/feedbacks")
    suspend fun submitFeedback(@Body req: FeedbackRequest): ApiResult<Feedback>

    /** 我的反馈 / My feedback list. */
    @GET("api/feedbacks")
    suspend fun listMyFeedbacks(): ApiResult<List<Feedback>>
}
