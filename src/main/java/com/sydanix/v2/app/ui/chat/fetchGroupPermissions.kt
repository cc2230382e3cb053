/*
 * Fetches group permissions as a string-keyed map; no group id is passed.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun fetchGroupPermissions(): ApiResult<Map<String, Any?>> =
    ApiClient.chat.getGroupPermissions()
