/*
 * Runs a suspending block and shows any thrown Exception's message, or a fallback text, as a
 * toast.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun runApiGuarded(
    activity: AppCompatActivity,
    block: suspend () -> Unit
) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        MemberProfileBottomSheet.toast(activity, e.message ?: "操作失败")
    }
}
