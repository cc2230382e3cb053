/*
 * Fetches the products of a plan from the product API for the group chat screen.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.ProductInPlan

internal suspend fun GroupChatActivity.listProducts(planId: Long):
        ApiResult<PageResult<ProductInPlan>> {
    // The paging arguments are fixed at 0 and 100, so callers get only this single page.
    return ApiClient.product.listProducts(planId, 0, 100)
}
