package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.PageResult

/**
 * 选直播卡片：拉取计划下的活跃直播间列表。
 */
internal suspend fun ChatActivity.listLiveRoomsForPlan(planId: Long): ApiResult<PageResult<LiveRoom>> =
    ApiClient.product.listActiveLiveRooms(planId, 0, 50)
