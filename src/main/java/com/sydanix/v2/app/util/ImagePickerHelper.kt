/*
 * Lets a screen pick one image from the system picker, uploads it through ApiClient.upload and
 * hands the returned URL to onUploaded. Construct it in onCreate, since the result launcher must be
 * registered before the activity starts.
 */
package com.sydanix.v2.app.util

import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ImagePickerHelper(
    private val activity: ComponentActivity,
    private val scope: CoroutineScope,
    private val onUploaded: (String) -> Unit
) {
    /**
     * The launcher is registered while the helper is being constructed. A cancelled pick delivers
     * a null uri, which is dropped, so nothing is uploaded and no toast is shown.
     */
    private val picker = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) upload(uri)
    }

    /** 说明用途后打开系统图片选择器 */
    fun showPicker() {
        PermissionRationale.show(activity, "需要访问相册，以便选择头像图片上传") { picker.launch("image/*") }
    }

    private fun upload(uri: Uri) {
        scope.launch {
            try {
                val resolver = activity.contentResolver
                // When the resolver reports no type, the bytes are sent labelled as image/jpeg.
                val mime = resolver.getType(uri) ?: "image/jpeg"
                val bytes = withContext(Dispatchers.IO) {
                    // The read runs on the IO dispatcher. A null stream makes the whole block
                    // null, which ends the coroutine with the read-failure toast before any
                    // request is made.
                    resolver.openInputStream(uri)?.use { it.readBytes() }
                } ?: return@launch toast("读取图片失败")
                // Only a MIME type ending in png gives avatar.png. For example, image/webp is
                // still named avatar.jpg, although the part keeps its own MIME type.
                val ext = if (mime.endsWith("png")) "png" else "jpg"
                val part = MultipartBody.Part.createFormData("file", "avatar.$ext",
                    bytes.toRequestBody(mime.toMediaTypeOrNull()))
                val resp = ApiClient.upload.upload(part)
                val url = resp.data
                // A success flag with a null or blank URL still counts as a failure. The server's
                // message is shown when it has one.
                if (resp.isSuccess && !url.isNullOrBlank()) onUploaded(url) else toast(resp.message ?: "上传失败")
            } catch (e: Exception) {
                // Any exception from reading, building the part or the upload call ends with this
                // single generic toast.
                toast("上传失败，请检查网络")
            }
        }
    }

    private fun toast(msg: String) = Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
}
