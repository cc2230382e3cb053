package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.ProductInPlan

/**
 * 选商品卡片：拉取计划下的商品列表。
 */
internal suspend fun ChatActivity.listProductsForPlan(planId: Long): ApiResult<PageResult<ProductInPlan>> =
    ApiClient.product.listProducts(planId, 0, 100)
