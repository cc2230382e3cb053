/*
 * Fetches a lucky bag's status and rewrites the event overlay's description with the participant
 * count, the prize and the draw state. If the request throws, it writes a shorter text from the
 * locally held prize and participation flag instead. The text is built off the UI thread and
 * applied only if the overlay is still visible.
 */
package com.sydanix.v2.app.ui.live

import com.sydanix.v2.app.data.ApiClient

/**
 * 刷新好运福袋详情浮窗（显示参与人数和状态）
 */
internal suspend fun LiveRoomActivity.refreshLuckyBagDetail(bagId: Long) {
    try {
        val result = ApiClient.marketing.getLuckyBagStatus(bagId)
        // A non-success or empty result leaves the description untouched; only a thrown error
        // leads to the fallback text.
        if (result.isSuccess() && result.data != null) {
            val status = result.data
            val count = (status["enteredCount"] as? Number)?.toInt() ?: 0
            val title = (status["title"] as? String) ?: luckyBagTitle
            val bagStatus = (status["status"] as? String) ?: ""
            val prize = luckyBagPrizeDesc ?: ""
            val sb = StringBuilder()
            sb.append("好运福袋  限时放送中\n\n")
            sb.append("👥 参与人数：${count}人\n")
            if (prize.isNotBlank()) sb.append("🎁 奖品：$prize\n")
            // Any status other than ACTIVE or FINISHED, including an absent one, reads as in
            // progress.
            sb.append(if (bagStatus == "ACTIVE") "⏳ 等待开奖" else if (bagStatus == "FINISHED") "✅ 已开奖" else "⏳ 进行中")
            if (luckyBagParticipated) sb.append("\n\n🎉 您已参与，祝好运！")
            runOnUiThread {
                if (binding.layoutEventOverlay.visibility == android.view.View.VISIBLE) {
                    binding.tvEventDesc.text = sb.toString()
                }
            }
        }
    } catch (e: Exception) {
        // 详情拉取失败时用已知信息显示
        runOnUiThread {
            if (binding.layoutEventOverlay.visibility == android.view.View.VISIBLE) {
                val fallback = StringBuilder()
                if (!luckyBagPrizeDesc.isNullOrBlank()) {
                    fallback.append("🎁 奖品：${luckyBagPrizeDesc}\n")
                }
                fallback.append(if (luckyBagParticipated) "🎉 已参与，等待开奖" else "点击按钮参与")
                binding.tvEventDesc.text = fallback.toString()
            }
        }
    }
}
