/*
 * Click listener that stores a dialog, activity, id and text and forwards them on every click.
 */
package com.sydanix.v2.app.ui.chat

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class MemberPrimaryActionListener(
    val dialog: BottomSheetDialog,
    val activity: AppCompatActivity,
    val id: Long,
    val text: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Arguments keep constructor order, and the clicked view is added last.
        MemberProfileBottomSheet.onPrimaryActionClick(this.dialog, this.activity, this.id, this.text, view)
    }
}
