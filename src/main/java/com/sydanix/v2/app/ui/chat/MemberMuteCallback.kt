/*
 * Adapts a mute request to a plain no-argument function, so it can be passed wherever () -> Unit
 * is expected.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity

class MemberMuteCallback(
    val activity: AppCompatActivity,
    val groupId: Long,
    val targetUserId: Long,
    val onChanged: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each invoke forwards the captured values; onChanged is passed on but not called here.
        MemberProfileBottomSheet.showMuteDurationPicker(this.activity, this.groupId, this.targetUserId, this.onChanged)
    }
}
