/*
 * Loads the user's unused coupons from the marketing API as a paged ApiResult.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.UserCoupon

internal suspend fun loadSummaryCouponsTask(): ApiResult<PageResult<UserCoupon>?> =
    ApiClient.marketing.myCoupons(status = "UNUSED", page = 0, size = 1)
