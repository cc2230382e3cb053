/*
 * Click listener that stores a dialog, activity, id and text and forwards them on every click to
 * the secondary handler.
 */
package com.sydanix.v2.app.ui.chat

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class MemberSecondaryActionListener(
    val dialog: BottomSheetDialog,
    val activity: AppCompatActivity,
    val id: Long,
    val text: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Same argument order as the primary listener; only the target handler differs.
        MemberProfileBottomSheet.onSecondaryActionClick(this.dialog, this.activity, this.id, this.text, view)
    }
}
