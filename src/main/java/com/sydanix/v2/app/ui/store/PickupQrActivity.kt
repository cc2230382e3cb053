/*
 * Shows the current store's pickup QR code and lets the user save it as a PNG in the device
 * gallery. On create it fetches the user. If a store code comes back, it encodes the payload into
 * a bitmap off the main thread and keeps it in qrBitmap; otherwise it closes. The save button
 * checks the storage permission on older Android versions, and the launcher's callback resumes the
 * save once it is granted.
 */
package com.sydanix.v2.app.ui.store

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityPickupQrBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.util.PermissionRationale
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickupQrActivity : BaseActivity() {

    private lateinit var binding: ActivityPickupQrBinding
    /**
     * Null until generateQr's coroutine assigns it; saveToGallery stops with a toast while it is
     * still null.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Set only when the API returns a non-blank code, and reused in the saved file's display name.
     */
    var storeCode: String = ""

    /**
     * Registered as a field initializer so it exists before the activity starts; a grant resumes
     * the save, a denial only shows a toast.
     */
    private val storagePermLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) saveToGallery() else toast("需要存储权限才能保存")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickupQrBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSave.setOnClickListener { checkPermAndSave() }

        loadStoreInfo()
    }

    private fun loadStoreInfo() {
        launchApi {
            val result = ApiClient.user.getMe()
            handleResult(result) { me ->
                val code = me?.storeCode
                val name = me?.storeName
                if (!code.isNullOrBlank()) {
                    storeCode = code
                    binding.tvStoreName.text = name ?: "我的门店"
                    // The payload is a fixed prefix plus the code, so code "A12" encodes
                    // "JCZP_PICKUP:A12".
                    generateQr("JCZP_PICKUP:$code")
                } else {
                    toast("未找到门店信息")
                    finish()
                }
            }
        }
    }

    private fun generateQr(content: String) {
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                val hints = mapOf(
                    EncodeHintType.MARGIN to 1,
                    EncodeHintType.CHARACTER_SET to "UTF-8"
                )
                val writer = QRCodeWriter()
                // ZXing scales the modules to fill the 512x512 request, with a one-module quiet
                // zone set by the MARGIN hint.
                val matrix = writer.encode(content, BarcodeFormat.QR_CODE, 512, 512, hints)
                val w = matrix.width; val h = matrix.height
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bmp ->
                    for (x in 0 until w) for (y in 0 until h)
                        // Set modules get the fixed color and all others opaque white, one
                        // setPixel call per pixel, or 262144 calls at 512x512.
                        bmp.setPixel(x, y, if (matrix[x, y]) 0xFF2A3A30.toInt() else 0xFFFFFFFF.toInt())
                }
            }
            qrBitmap = bitmap
            binding.ivQr.setImageBitmap(bitmap)
        }
    }

    private fun checkPermAndSave() {
        // From Android 10 on, inserting into MediaStore needs no write permission, so the save
        // runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) saveToGallery()
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            saveToGallery()
        else PermissionRationale.show(this,
            "保存二维码图片到相册需要使用您的存储权限。仅在您点击保存时使用。"
        ) { storagePermLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    }

    private fun saveToGallery() {
        val bitmap = qrBitmap ?: run { toast("二维码尚未生成"); return }
        scope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    val cv = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "提货二维码_$storeCode.png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        // RELATIVE_PATH exists only from API 29, so older versions use the
                        // collection's default location.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/示例商城")
                    }
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    uri?.let { contentResolver.openOutputStream(it)?.use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }}
                    uri != null
                } catch (_: Exception) { false }
            }
            toast(if (saved) "已保存到相册" else "保存失败")
        }
    }
}
