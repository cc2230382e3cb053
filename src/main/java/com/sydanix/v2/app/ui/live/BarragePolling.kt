/*
 * Fetches the room's recent messages through cdnLive, appends those whose ids are not yet in
 * barrageList, removes matching locally posted entries, trims the list and refreshes the barrage
 * view on the UI thread.
 */
package com.sydanix.v2.app.ui.live

import com.sydanix.v2.app.data.ApiClient

internal suspend fun LiveRoomActivity.pollRecentBarrages() {
    try {
        val response = ApiClient.cdnLive.recentMessages(roomId)
        if (response.isSuccess && response.data != null) {
            // Matching is by id alone, so repeated ids inside one response both pass.
            val newComments = response.data.content.filter { comment ->
                barrageList.none { local -> local.id == comment.id }
            }

            if (newComments.isNotEmpty()) {
                // Drop a local entry (negative id) whose user and text match an incoming comment
                for (comment in newComments) {
                    // Only the first match is removed per comment, so two identical pending
                    // entries need two incoming copies.
                    val idx = barrageList.indexOfFirst {
                        it.id < 0 && it.userId == comment.userId && it.content == comment.content
                    }
                    if (idx >= 0) barrageList.removeAt(idx)
                }
                barrageList.addAll(newComments)

                // Keep only the latest 200 entries
                if (barrageList.size > 200) {
                    // The oldest entries sit at the front, so with 230 entries indices 0 to 29 are
                    // cleared.
                    barrageList.subList(0, barrageList.size - 200).clear()
                }
                runOnUiThread {
                    barrageAdapter.notifyDataSetChanged()
                    binding.rvBarrage.scrollToPosition(barrageList.size - 1)
                }
            }
        }
    } catch (_: Exception) {
    }
}
