/*
 * Fetches the company news list from the content API and returns its ApiResult unchanged.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.CompanyNews

internal suspend fun loadNewsTask(): ApiResult<List<CompanyNews>> =
    ApiClient.content.listNews()
