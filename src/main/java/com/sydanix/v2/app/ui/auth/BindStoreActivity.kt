/*
 * Links the user to a store by a six-digit store code, typed in or read from a QR code. The scan
 * button checks camera permission and shows a rationale before asking for it. A scan result is cut
 * down to its last six digits and put into the input field. The bind button sends the code, saves
 * the returned storeId and planId in TokenStore, then replaces the task with MainActivity; any
 * failure re-enables the button and shows a toast.
 */
package com.sydanix.v2.app.ui.auth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.ActivityBindStoreBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity
import com.sydanix.v2.app.util.PermissionRationale
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class BindStoreActivity : BaseActivity() {

    private lateinit var binding: ActivityBindStoreBinding

    // 相机权限请求（扫码按钮专用）
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Reached only after the user grants the system request, so scanning starts straight
            // away.
            launchScanner()
        } else {
            toast("需要相机权限才能扫码")
        }
    }

    // 扫码结果
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { raw ->
            // 提取末尾6位数字
            val digits = raw.trim().filter { it.isDigit() }
            // Non-digits are dropped first, so "ID: 00-123456" gives digits "00123456" and code
            // "123456"; fewer than six digits fails the next check, and a cancelled scan with null
            // contents does nothing.
            val code = if (digits.length >= 6) digits.takeLast(6) else digits
            if (code.length == 6) {
                binding.etStoreCode.setText(code)
                toast("扫码成功：$code")
            } else {
                toast("未识别到有效的6位门店ID")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set here, before any listener or launcher callback reads it.
        binding = ActivityBindStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 绑定按钮
        binding.btnBind.setOnClickListener { doBind() }

        // 扫码按钮 —— 点击时才申请相机权限
        binding.btnScan.setOnClickListener { checkCameraAndScan() }
    }

    private fun checkCameraAndScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            launchScanner()
        } else {
            // The permission request is launched only from the rationale dialog's callback, never
            // directly.
            PermissionRationale.show(
                this,
                "为了扫描门店二维码完成绑定，需要使用您的相机权限。仅在您主动扫码时使用，不会在后台开启相机。"
            ) { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }
        }
    }

    private fun launchScanner() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("将二维码放入扫描框中")
            setCameraId(0)
            setBeepEnabled(false)
            setOrientationLocked(true)
            // Uses the portrait capture screen, matching the locked orientation set above.
            setCaptureActivity(PortraitCaptureActivity::class.java)
        }
        scanLauncher.launch(options)
    }

    private fun doBind() {
        val storeCode = binding.etStoreCode.text.toString().trim()
        // Only the length is checked, so non-digit input of six characters is still sent.
        if (storeCode.length != 6) {
            toast("请输入6位门店ID")
            return
        }

        // Disabling the button stops repeated taps from sending a second bind while one is in
        // flight.
        binding.btnBind.isEnabled = false
        binding.btnBind.text = "绑定中..."

        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.user.bindStore(mapOf("storeCode" to storeCode))
                }
                // The button is restored before branching so it works again after a failed result.
                binding.btnBind.isEnabled = true
                binding.btnBind.text = "绑定门店"

                if (result.isSuccess) {
                    val data = result.data
                    // Values are taken as any Number and converted to Long; a missing or
                    // non-numeric field leaves the stored id unchanged.
                    val storeId = (data?.get("storeId") as? Number)?.toLong()
                    val planId = (data?.get("planId") as? Number)?.toLong()
                    if (storeId != null) TokenStore.storeId = storeId
                    if (planId != null) TokenStore.planId = planId
                    toast("绑定成功")
                    goMain()
                } else {
                    toast(result.message ?: "绑定失败，请检查门店ID是否正确")
                }
            } catch (e: HttpException) {
                binding.btnBind.isEnabled = true
                binding.btnBind.text = "绑定门店"
                // Uses the error body's "message" field when present; a missing body, a parse
                // failure or no message falls back to the status code, e.g. "绑定失败(404)".
                val msg = try {
                    val errBody = e.response()?.errorBody()?.string()
                    if (errBody != null) {
                        val map = Gson().fromJson(errBody, Map::class.java)
                        (map["message"] as? String) ?: "绑定失败(${e.code()})"
                    } else "绑定失败(${e.code()})"
                } catch (ignored: Exception) { "绑定失败(${e.code()})" }
                toast(msg)
            } catch (e: Exception) {
                // Any other exception gets the same button reset and a generic network message.
                binding.btnBind.isEnabled = true
                binding.btnBind.text = "绑定门店"
                toast("网络异常，请重试")
            }
        }
    }

    private fun goMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this screen and earlier ones, so Back cannot return to
            // binding.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }
}
