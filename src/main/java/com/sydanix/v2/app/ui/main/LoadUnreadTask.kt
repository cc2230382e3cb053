/*
 * Fetches the chat conversation list and returns its ApiResult unchanged, with no filtering
 * applied here.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.Conversation

internal suspend fun loadUnreadTask(): ApiResult<List<Conversation>> =
    ApiClient.chat.listConversations()
