/*
 * Fetches the voucher gift popup from the marketing API and returns its ApiResult unchanged.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.VoucherGiftPopup

internal suspend fun checkGiftPopupVoucherTask(): ApiResult<VoucherGiftPopup?> =
    ApiClient.marketing.getVoucherGiftPopup()
