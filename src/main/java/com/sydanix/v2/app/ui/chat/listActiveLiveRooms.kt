/*
 * Fetches the active live rooms of a plan from the product API for the group chat screen.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.PageResult

internal suspend fun GroupChatActivity.listActiveLiveRooms(planId: Long):
        ApiResult<PageResult<LiveRoom>> {
    // The paging arguments are fixed at 0 and 50, so callers cannot ask for other pages or sizes.
    return ApiClient.product.listActiveLiveRooms(planId, 0, 50)
}
