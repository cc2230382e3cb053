/*
 * Claims a coupon by id, toasts the result on the UI thread and closes the event overlay.
 */
package com.sydanix.v2.app.ui.live

import com.sydanix.v2.app.data.ApiClient

/**
 * 领取优惠券（调用 claimCoupon 接口）
 */
internal suspend fun LiveRoomActivity.claimCouponOverlay(tid: Long) {
    try {
        val result = ApiClient.marketing.claimCoupon(tid)
        runOnUiThread {
            if (result.isSuccess()) {
                toast("优惠券已领取")
            } else {
                toast(result.message ?: "领取失败，请稍后再试")
            }
            // 收起浮窗并停止倒计时
            couponCountdownGen++
            dismissEventOverlay()
        }
    } catch (e: Exception) {
        runOnUiThread {
            toast(friendlyErrorMsg("优惠券领取", e))
            // 领取失败时恢复按钮状态，允许用户重试
            binding.btnEventAction.isEnabled = true
            binding.btnEventAction.text = "立即领取"
        }
    }
}
