/*
 * Shows the signed-in user's profile tab. Each card opens its own screen, and the header and three
 * KPI counters are filled from the server. A camera scan turns a store pickup QR code into a
 * SelfPickupActivity launch, and the logout button signs the user out after a confirmation. Data
 * comes from loadProfileData, which runs from onViewCreated and again on every onResume; it starts
 * three independent coroutines on the view lifecycle, so a failure in one request leaves the other
 * views untouched. Each coroutine rechecks _binding and isAdded before writing to views, because
 * onDestroyView nulls the binding while a request may still be running.
 */
package com.sydanix.v2.app.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.transform.RoundedCornersTransformation
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.LogoutRequest
import com.sydanix.v2.app.databinding.FragmentProfileBinding
import com.sydanix.v2.app.ui.address.AddressListActivity
import com.sydanix.v2.app.ui.auth.LoginActivity
import com.sydanix.v2.app.ui.marketing.CouponListActivity
import com.sydanix.v2.app.ui.marketing.ExchangeRecordActivity
import com.sydanix.v2.app.ui.marketing.PointsExchangeActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.profile.EditProfileActivity
import com.sydanix.v2.app.ui.profile.FeedbackActivity
import com.sydanix.v2.app.ui.profile.InfoPageActivity
import com.sydanix.v2.app.ui.profile.RealNameActivity
import com.sydanix.v2.app.ui.profile.ReferralActivity
import com.sydanix.v2.app.ui.profile.StoreBindActivity
import com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity
import com.sydanix.v2.app.ui.settings.SettingsActivity
import com.sydanix.v2.app.ui.store.SelfPickupActivity
import com.sydanix.v2.app.util.PermissionRationale
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Profile tab (我的)
 */
class ProfileFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if read outside that window, so the coroutines test _binding directly rather than
     * going through this getter.
     */
    private val binding get() = _binding!!
    /**
     * Stays false until a getMe call succeeds, so a tap on the meta text opens the real-name
     * screen even when the profile never loaded.
     */
    private var realnameVerified = false

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is created. A scan that returns no contents, such as a
     * cancelled one, is dropped without any message.
     */
    private val pickupScanLauncher = registerForActivityResult(ScanContract()) { result ->
        val contents = result.contents ?: return@registerForActivityResult
        // Trimming strips surrounding whitespace so that the prefix and substring checks in
        // handlePickupQr match.
        handlePickupQr(contents.trim())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reload data each time the fragment resumes, e.g. after returning from a sub-page.
     */
    override fun onResume() {
        super.onResume()
        // Picks up edits made on sub-pages, such as a new nickname, spent points or used coupons.
        loadProfileData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Profile card -> edit profile; also handle unverified name click
        binding.cardProfile.setOnClickListener {
            startActivity(Intent(requireContext(), EditProfileActivity::class.java))
        }
        binding.tvProfileMeta.setOnClickListener {
            // For verified users this tap does nothing, and the card's own click still opens
            // profile editing.
            if (!realnameVerified) {
                startActivity(Intent(requireContext(), RealNameActivity::class.java))
            }
        }

        // KPI card navigation
        binding.kpiPoints.setOnClickListener {
            startActivity(Intent(requireContext(), PointsExchangeActivity::class.java))
        }
        binding.kpiCoupons.setOnClickListener {
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }
        binding.kpiOrders.setOnClickListener {
            startActivity(Intent(requireContext(), OrderListActivity::class.java))
        }

        // Quick function row
        binding.cardOrder.setOnClickListener {
            startActivity(Intent(requireContext(), OrderListActivity::class.java))
        }
        binding.cardCoupon.setOnClickListener {
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }
        binding.cardPoints.setOnClickListener {
            startActivity(Intent(requireContext(), PointsExchangeActivity::class.java))
        }

        // Management menu
        binding.cardExchangeRecords.setOnClickListener {
            startActivity(Intent(requireContext(), ExchangeRecordActivity::class.java))
        }
        binding.cardReferral.setOnClickListener {
            startActivity(Intent(requireContext(), ReferralActivity::class.java))
        }
        // 扫码提货 — entrance for self-pickup redemption.
        binding.cardScanPickup.setOnClickListener { launchPickupScan() }
        binding.cardAddress.setOnClickListener {
            startActivity(Intent(requireContext(), AddressListActivity::class.java))
        }
        binding.cardStoreBind.setOnClickListener {
            startActivity(Intent(requireContext(), StoreBindActivity::class.java))
        }
        binding.cardService.setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        binding.cardAbout.setOnClickListener {
            val intent = Intent(requireContext(), InfoPageActivity::class.java)
            // The three info cards differ only in these title and type extras passed to
            // InfoPageActivity.
            intent.putExtra("title", "关于我们")
            intent.putExtra("type", "about")
            startActivity(intent)
        }
        binding.cardPrivacy.setOnClickListener {
            val intent = Intent(requireContext(), InfoPageActivity::class.java)
            intent.putExtra("title", "隐私政策")
            intent.putExtra("type", "privacy")
            startActivity(intent)
        }
        binding.cardTerms.setOnClickListener {
            val intent = Intent(requireContext(), InfoPageActivity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("type", "terms")
            startActivity(intent)
        }
        binding.cardSettings.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }

        // Logout
        binding.btnLogout.setOnClickListener { doLogout() }

        // Version
        binding.tvAboutSub.text = "v2.54.36"

        loadProfileData()
    }

    private fun launchPickupScan() {
        // A detached fragment has no context, so the scan is skipped.
        val ctx = context ?: return
        // With the camera permission already granted, the scanner opens directly; otherwise the
        // rationale is shown first and its callback opens the scanner.
        if (ContextCompat.checkSelfPermission(
                ctx, android.Manifest.permission.CAMERA
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            doLaunchPickupScan()
        } else {
            // Permission-request scenario — show the shared disclosure first so the user
            // understands the camera is only opened on explicit tap, not in the background.
            PermissionRationale.show(
                context = ctx,
                purpose = "为了扫描门店提货二维码，需要使用您的相机权限。仅在您主动扫码时使用，不会在后台开启相机。",
            ) { doLaunchPickupScan() }
        }
    }

    private fun doLaunchPickupScan() {
        // Accepts only QR codes, keeps no barcode image and locks the orientation so the portrait
        // capture screen stays upright.
        pickupScanLauncher.launch(ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("扫描门店提货二维码")
            setCameraId(0)
            setBeepEnabled(true)
            setBarcodeImageEnabled(false)
            setOrientationLocked(true)
            // Portrait capture screen instead of the default scanner activity
            setCaptureActivity(PortraitCaptureActivity::class.java)
        })
    }

    private fun handlePickupQr(raw: String) {
        val storeCode = when {
            // A bare "JCZP_PICKUP:" yields an empty string, which the blank check below rejects.
            raw.startsWith("JCZP_PICKUP:") -> raw.substringAfter("JCZP_PICKUP:")
            // Takes everything after the last "/pickup/", so any trailing path segments or query
            // stay in the code.
            raw.contains("/pickup/") -> raw.substringAfterLast("/pickup/").takeIf { it.isNotBlank() }
            raw.contains("pickup?store=") -> Uri.parse(raw).getQueryParameter("store")
            else -> null
        }
        // Null, empty or whitespace-only codes all end in the invalid-code toast instead of
        // opening the pickup screen.
        if (!storeCode.isNullOrBlank()) {
            val intent = Intent(requireContext(), SelfPickupActivity::class.java)
            intent.putExtra("store_code", storeCode)
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "无效的提货二维码", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The three launches run concurrently, and each writes only its own views.
     */
    private fun loadProfileData() {
        // User info
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The request runs on the IO dispatcher, and the view updates below run back on
                // the main thread.
                val response = withContext(Dispatchers.IO) {
                    ApiClient.user.getMe()
                }
                // The view may have been destroyed while the request was in flight; when it was,
                // the result is discarded.
                if (_binding != null && isAdded) {
                    if (response.isSuccess && response.data != null) {
                        val user = response.data

                        // Console roles (admin / manager / staff) don't get the store-bind entry.
                        val roleUpper = (user.role ?: "").trim().uppercase()
                        // Membership is decided by MainActivity.CONSOLE_ROLES, so changing that
                        // set also changes who sees the store-bind card and its divider.
                        val isConsoleUser = roleUpper in MainActivity.CONSOLE_ROLES
                        binding.cardStoreBind.visibility = if (isConsoleUser) View.GONE else View.VISIBLE
                        binding.dividerStoreBind.visibility = if (isConsoleUser) View.GONE else View.VISIBLE
                        // Falls back to the fixed "未绑定" label when the user has no store name.
                        binding.tvStoreBindSub.text = user.storeName ?: "未绑定"

                        val displayName = user.nickname ?: "用户"
                        binding.tvProfileNickname.text = displayName
                        // The first character stands in as a text avatar, so the default "用户"
                        // shows "用".
                        binding.tvProfileAvatarText.text = displayName.take(1)
                        binding.tvProfileAvatarText.visibility = View.VISIBLE
                        binding.tvProfilePhone.text = user.maskedPhone ?: ""
                        // Cached here for the tvProfileMeta click handler in onViewCreated.
                        realnameVerified = user.realnameVerified
                        // Show public_id + real-name status
                        val pid = user.publicId
                        // A verified user with publicId "A123" gets "会员 ID · A123 · 已实名认证", and a
                        // null publicId leaves only the status text.
                        val pidPrefix = if (pid != null) "会员 ID · $pid · " else ""
                        binding.tvProfileMeta.text =
                            "$pidPrefix" + if (user.realnameVerified) "已实名认证" else "未认证"

                        // Update KPI points immediately
                        binding.tvKpiPoints.text = user.points.toString()
                        // Shown in two places: the bare number on the KPI card and the points row
                        // subtitle.
                        binding.tvPointsSub.text = "${user.points} 积分"

                        // Load avatar if available
                        if (!user.avatar.isNullOrBlank()) {
                            // The stored avatar value passes through ServerConfig.resolveMediaUrl
                            // before loading, and the text avatar is hidden only when an avatar
                            // exists.
                            val fullUrl = ServerConfig.resolveMediaUrl(user.avatar)
                            binding.ivProfileAvatar.load(fullUrl) {
                                crossfade(true)
                                transformations(RoundedCornersTransformation(30f))
                            }
                            binding.tvProfileAvatarText.visibility = View.GONE
                        }

                        // Role badge — display user role
                        val roleDisplay = when (roleUpper) {
                            "BOSS" -> "总部管理员"
                            "AREA_MANAGER" -> "区域经理"
                            "STORE_OWNER" -> "店长"
                            "MEMBER" -> "会员"
                            "REGIONAL_MANAGER" -> "大区经理"
                            "HQ_STAFF" -> "总部员工"
                            "STORE_EMPLOYEE" -> "门店员工"
                            "DEPUTY_MANAGER" -> "副经理"
                            "STORE_MANAGER" -> "门店经理"
                            else -> null
                        }
                        // For an unrecognized role, the badge's text and visibility are left
                        // exactly as they were.
                        if (roleDisplay != null) {
                            binding.tvProfileRole.text = roleDisplay
                            binding.tvProfileRole.visibility = View.VISIBLE
                        }

                        // Update TokenStore with nickname and avatar
                        TokenStore.nickname = user.nickname
                        // Keeps TokenStore's nickname and avatar in step with the server, null
                        // values included.
                        TokenStore.avatar = user.avatar
                    }
                }
            } catch (_: Exception) {
                // Network failure — static profile still shows
            }
        }

        // KPI: coupon count
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.marketing.myCoupons("UNUSED", page = 0, size = 1)
                }
                if (_binding != null && isAdded) {
                    // Requesting a page of size 1 is enough, because only the page's totalElements
                    // is read; missing data counts as 0.
                    val count = response.data?.totalElements ?: 0L
                    binding.tvKpiCoupons.text = "$count"
                    // The subtitle is empty when no unused coupons remain.
                    binding.tvCouponSub.text = if (count > 0L) "$count 张可用" else ""
                }
            } catch (_: Exception) {}
        }

        // KPI: order count
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.order.listOrders(page = 0, size = 1)
                }
                if (_binding != null && isAdded) {
                    // Same single-item page trick as the coupon count, with missing data shown as
                    // 0.
                    val total = response.data?.totalElements ?: 0L
                    binding.tvKpiOrders.text = "$total"
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Logout runs only from the positive button; the negative button has no listener and just
     * dismisses the dialog.
     */
    private fun doLogout() {
        // 确认提示 — 防误触退出
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("确认退出")
            .setMessage("确定要退出登录吗？")
            .setPositiveButton("确定") { _, _ ->
                performLogout()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun performLogout() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The server-side logout is best effort: any exception is swallowed and local sign-out
            // continues.
            try {
                // Missing tokens are sent as empty strings rather than skipping the request.
                val accessToken = TokenStore.accessToken ?: ""
                val refreshToken = TokenStore.refreshToken ?: ""
                withContext(Dispatchers.IO) {
                    ApiClient.auth.logout(LogoutRequest(accessToken, refreshToken))
                }
            } catch (_: Exception) {
                // Ignore logout API failure
            }
            // Reached after the request completes or fails, so local tokens are always cleared.
            TokenStore.clear()
            // A detached fragment has no context, so the login screen is not started.
            val ctx = context ?: return@launch
            val intent = Intent(ctx, LoginActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return
                // to signed-in screens.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            // Finishes the host activity as well; when the fragment is detached, activity is null
            // and nothing is finished.
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected, and any coroutine that
        // finishes later sees null and skips its view updates.
        _binding = null
    }
}
