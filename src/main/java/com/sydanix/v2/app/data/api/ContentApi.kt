package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.CompanyNews
import com.sydanix.v2.app.data.model.CompanyVideo
import retrofit2.http.GET

/**
 * 内容接口 / Content API（新闻 / 视频）。
 */
interface ContentApi {

    /** 新闻列表 / List news. */
    @GET("api/company/news")
    suspend fun listNews(): ApiResult<List<CompanyNews>>

    /** 视频列表 / List videos. */
    @GET("api/company/videos")
    suspend fun listVideos(): ApiResult<List<CompanyVideo>>
}
