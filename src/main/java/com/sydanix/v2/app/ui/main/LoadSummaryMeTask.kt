/*
 * Fetches the current user's profile view from the user API and returns its ApiResult unchanged.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.UserMeView

internal suspend fun loadSummaryMeTask(): ApiResult<UserMeView> =
    ApiClient.user.getMe()
