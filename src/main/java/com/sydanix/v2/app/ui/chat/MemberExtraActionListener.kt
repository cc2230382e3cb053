/*
 * Click listener for the extra action; it stores one more string than the other member listeners
 * and forwards all of them on click.
 */
package com.sydanix.v2.app.ui.chat

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class MemberExtraActionListener(
    val dialog: BottomSheetDialog,
    val activity: AppCompatActivity,
    val text: String,
    val id: Long,
    val extraText: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Here text comes before id, matching this constructor rather than the primary and
        // secondary listeners, so callers must not swap them.
        MemberProfileBottomSheet.onExtraActionClick(this.dialog, this.activity, this.text, this.id, this.extraText, view)
    }
}
