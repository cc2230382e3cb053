/*
 * Fetches a lucky bag's status and shows it in an alert dialog with the title and participant
 * count, plus a countdown to the draw while it is ACTIVE. Non-success or empty results and thrown
 * errors instead show a toast saying the user has joined and is waiting for the draw.
 */
package com.sydanix.v2.app.ui.live

import com.sydanix.v2.app.data.ApiClient

/** 显示福袋状态弹窗（从弹幕模式进入用） */
internal suspend fun LiveRoomActivity.showLuckyBagStatusDialog(bagId: Long) {
    try {
        val result = ApiClient.marketing.getLuckyBagStatus(bagId)
        if (result.isSuccess() && result.data != null) {
            val status = result.data
            val count = (status["enteredCount"] as? Number)?.toInt() ?: 0
            val drawAt = status["drawAt"] as? String
            val title = (status["title"] as? String) ?: "福袋"
            val bagStatus = (status["status"] as? String) ?: ""
            val msg = when (bagStatus) {
                "ACTIVE" -> {
                    val waitText = if (drawAt != null) {
                        try {
                            // Parsed as an ISO local date-time with no zone and compared against
                            // the device's local clock; a parse error shows the generic wait text.
                            val target = java.time.LocalDateTime.parse(drawAt)
                            val seconds = java.time.Duration.between(
                                java.time.LocalDateTime.now(), target).seconds
                            // The seconds value is truncated, so a draw 90.4 s away reads 90秒后开奖,
                            // while zero or a past time reads 即将开奖.
                            if (seconds > 0) "${seconds}秒后开奖" else "即将开奖"
                        } catch (e: Exception) { "等待开奖" }
                    } else "等待开奖"
                    "「$title」\n已有 $count 人参与\n$waitText"
                }
                "FINISHED" -> "「$title」已开奖\n共 $count 人参与"
                else -> "「$title」\n$count 人参与"
            }
            runOnUiThread {
                android.app.AlertDialog.Builder(this)
                    .setTitle("🎁 福袋状态")
                    .setMessage(msg)
                    .setPositiveButton("知道了", null)
                    .show()
            }
        } else {
            toast("已参与福袋，等待开奖")
        }
    } catch (e: Exception) {
        toast("已参与福袋，等待开奖")
    }
}
