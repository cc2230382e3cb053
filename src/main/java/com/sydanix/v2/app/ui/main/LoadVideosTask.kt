/*
 * Fetches the company video list from the content API and returns its ApiResult unchanged.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.CompanyVideo

internal suspend fun loadVideosTask(): ApiResult<List<CompanyVideo>> =
    ApiClient.content.listVideos()
