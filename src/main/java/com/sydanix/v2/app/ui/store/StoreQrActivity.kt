/*
 * Shows the current store's binding QR for members to scan, and saves it as a PNG in the gallery.
 * The payload is the jczp://bind?store=<code> link that SplashActivity reads; BindStoreActivity's
 * scanner keeps the last six digits of it, which are the store code.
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityStoreQrBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.util.PermissionRationale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Calls getMe first. Only when that returns a store code does it fill the labels, remember the
 * code and render a 512×512 QR off the main thread into qrBitmap. Saving reads that bitmap, so a
 * tap before rendering finishes only shows a toast. The save path checks the platform version and
 * storage permission, asks through a rationale dialog and the permission launcher when needed,
 * then writes a PNG through MediaStore on the IO dispatcher.
 */
class StoreQrActivity : BaseActivity() {

    private lateinit var binding: ActivityStoreQrBinding
    /**
     * Stays null until encoding finishes; saveToGallery refuses to run until it is set.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Empty until getMe returns a code; it becomes part of the saved file name.
     */
    private var storeCode = ""

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val storagePermLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) saveToGallery() else toast("需要存储权限才能保存")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreQrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSave.setOnClickListener { checkPermAndSave() }
        launchApi {
            handleResult(ApiClient.user.getMe()) { me ->
                val code = me?.storeCode
                // A missing or blank store code closes the screen, so no QR is ever rendered for
                // it.
                if (code.isNullOrBlank()) { toast("未找到门店信息"); finish(); return@handleResult }
                storeCode = code
                binding.tvStoreName.text = me?.storeName ?: "我的门店"
                binding.tvStoreCode.text = "门店ID：$code"
                // Encoding runs as its own coroutine; after withContext returns, the bitmap is
                // stored and shown in scope's context.
                scope.launch {
                    val bmp = withContext(Dispatchers.IO) {
                        BarcodeEncoder().encodeBitmap("jczp://bind?store=$code", BarcodeFormat.QR_CODE, 512, 512)
                    }
                    qrBitmap = bmp
                    binding.ivQr.setImageBitmap(bmp)
                }
            }
        }
    }

    private fun checkPermAndSave() {
        // From Android 10 an app may insert its own images through MediaStore without
        // WRITE_EXTERNAL_STORAGE, so the permission check applies only to older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) saveToGallery()
        else PermissionRationale.show(this, "保存二维码图片到相册需要使用您的存储权限。仅在您点击保存时使用。") {
            // The launcher's callback either saves or tells the user the permission is needed.
            storagePermLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun saveToGallery() {
        val bitmap = qrBitmap ?: run { toast("二维码尚未生成"); return }
        scope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    val cv = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "门店二维码_$storeCode.png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            // RELATIVE_PATH exists only from Android 10; older versions store the
                            // image in MediaStore's default location.
                            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/示例商城")
                    }
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    uri?.let { contentResolver.openOutputStream(it)?.use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) } }
                    // Success means the insert produced a URI; any exception during the write
                    // reports failure instead.
                    uri != null
                } catch (_: Exception) { false }
            }
            toast(if (saved) "已保存到相册" else "保存失败")
        }
    }
}
