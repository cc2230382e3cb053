/*
 * Shows the user's current profile and lets them change their nickname and avatar. On start it
 * fetches the current user, fills the form, and copies the nickname and avatar into TokenStore.
 * Picking an image goes through ImagePickerHelper, whose callback shows the returned URL, keeps it
 * in uploadedAvatarUrl and saves it at once as an avatar-only update. The Save button later sends
 * the nickname together with that URL. All server calls run through launchApi, and TokenStore is
 * changed only inside handleResult blocks.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import coil.load
import coil.transform.RoundedCornersTransformation
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ProfileUpdateRequest
import com.sydanix.v2.app.databinding.ActivityEditProfileBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.util.ImagePickerHelper

class EditProfileActivity : BaseActivity() {

    private lateinit var binding: ActivityEditProfileBinding
    /**
     * Set only by the picker callback. It stays null when no image was picked, so saveProfile then
     * sends no avatar.
     */
    private var uploadedAvatarUrl: String? = null
    private lateinit var imagePicker: ImagePickerHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback gets a URL that is passed through ServerConfig.resolveMediaUrl before
        // loading, so the stored value may not be a full address.
        imagePicker = ImagePickerHelper(this, scope) { url ->
            uploadedAvatarUrl = url
            binding.ivAvatar.load(ServerConfig.resolveMediaUrl(url)) {
                crossfade(true); transformations(RoundedCornersTransformation(30f))
            }
            saveAvatarOnly(url)
        }

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnPickAvatar.setOnClickListener { imagePicker.showPicker() }
        binding.btnSave.setOnClickListener { saveProfile() }

        loadUserInfo()
    }

    private fun loadUserInfo() {
        launchApi {
            val result = ApiClient.user.getMe()
            handleResult(result) { user ->
                user ?: return@handleResult
                binding.etNickname.setText(user.nickname ?: "")
                binding.tvMobile.text = "手机号：${user.maskedPhone ?: "未绑定"}"
                binding.tvPoints.text = "积分：${user.points}"

                // 头像
                val resolved = ServerConfig.resolveMediaUrl(user.avatar)
                // The image is loaded only for a non-blank resolved URL, so users without an
                // avatar keep the layout's default image.
                if (!resolved.isNullOrBlank()) {
                    binding.ivAvatar.load(resolved) {
                        crossfade(true); transformations(RoundedCornersTransformation(30f))
                    }
                }
                // 保存到 TokenStore
                TokenStore.nickname = user.nickname
                // The unresolved avatar value from the server is cached, not the resolved URL.
                TokenStore.avatar = user.avatar
            }
        }
    }

    private fun saveProfile() {
        // Blank or whitespace-only input becomes null, which means the nickname is left out of the
        // update.
        val nickname = binding.etNickname.text.toString().trim().ifEmpty { null }
        val avatarUrl = uploadedAvatarUrl

        // For example, an empty nickname field with no picked image shows a toast and sends no
        // request.
        if (nickname == null && avatarUrl == null) {
            toast("请填写要修改的内容")
            return
        }

        launchApi {
            // Either field may be null. For example, nickname "Ann" with no new image sends
            // ("Ann", null).
            val result = ApiClient.user.updateProfile(ProfileUpdateRequest(nickname, avatarUrl))
            handleResult(result) { _ ->
                if (nickname != null) TokenStore.nickname = nickname
                if (avatarUrl != null) TokenStore.avatar = avatarUrl
                toast("保存成功")
                finish()
            }
        }
    }

    /**
     * Runs right after each image pick, separately from Save. The activity stays open and the
     * nickname is not touched.
     */
    private fun saveAvatarOnly(url: String) {
        launchApi {
            val result = ApiClient.user.updateProfile(ProfileUpdateRequest(null, url))
            handleResult(result) {
                TokenStore.avatar = url
                toast("头像已更新")
            }
        }
    }
}
