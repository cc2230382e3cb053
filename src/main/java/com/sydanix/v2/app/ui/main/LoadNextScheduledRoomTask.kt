/*
 * Fetches the next scheduled live room and passes back its ApiResult, whose room value is
 * nullable.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.LiveRoom

internal suspend fun loadNextScheduledRoomTask(): ApiResult<LiveRoom?> =
    ApiClient.live.getNextScheduledRoom()
