/*
 * Claims a coupon by id and reports the outcome on the UI thread twice: as a toast, and through
 * the finished callback, which gets false for a non-success result or a thrown error.
 */
package com.sydanix.v2.app.ui.live

import com.sydanix.v2.app.data.ApiClient

/**
 * 从底部图标领取优惠券
 */
internal suspend fun LiveRoomActivity.claimCouponFromIcon(tid: Long, finished: (Boolean) -> Unit) {
    try {
        val result = ApiClient.marketing.claimCoupon(tid)
        runOnUiThread {
            if (result.isSuccess()) {
                toast("优惠券已领取")
            } else {
                toast(result.message ?: "领取失败")
            }
            finished(result.isSuccess())
        }
    } catch (e: Exception) {
        runOnUiThread {
            toast(friendlyErrorMsg("优惠券领取", e))
            finished(false)
        }
    }
}
