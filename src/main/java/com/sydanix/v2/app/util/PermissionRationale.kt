/*
 * Shows a dialog explaining why a permission is needed; onAllow runs only from the positive
 * button, after the dialog is dismissed.
 */
package com.sydanix.v2.app.util

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 敏感权限使用场景说明：弹窗说明该权限的使用目的 ——
 * 点「允许」才执行 [onAllow]，点「暂不」则只关闭弹窗。
 *
 * 调用处传 [purpose]（如「需要访问相册，以便选择头像图片上传」），[onAllow] 回调里再去
 * `requestPermissions(...)`。
 */
object PermissionRationale {

    fun show(context: Context, purpose: String, onAllow: () -> Unit) {
        // setCancelable(false) means only the two buttons close it.
        MaterialAlertDialogBuilder(context)
            .setTitle("权限使用说明")
            .setMessage(purpose)
            .setCancelable(false)
            .setPositiveButton("允许") { d, _ ->
                d.dismiss()
                onAllow()
            }
            .setNegativeButton("暂不") { d, _ -> d.dismiss() }
            .show()
    }
}
