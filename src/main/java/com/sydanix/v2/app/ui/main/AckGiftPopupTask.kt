/*
 * Tells the marketing API the voucher gift popup was acknowledged, running the call on the IO
 * dispatcher.
 */
package com.sydanix.v2.app.ui.main

import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ackGiftPopupTask() {
    try {
        withContext(Dispatchers.IO) {
            ApiClient.marketing.ackVoucherGiftPopup()
        }
    } catch (_: Exception) {
    }
}
