/*
 * Shows the user's invite code and copies it to the clipboard when the copy button is tapped. The
 * code is read from TokenStore once, in onCreate.
 */
package com.sydanix.v2.app.ui.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.ActivityReferralBinding
import com.sydanix.v2.app.ui.BaseActivity

class ReferralActivity : BaseActivity() {

    private lateinit var binding: ActivityReferralBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReferralBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // When no public ID is stored, the code is "JCZP" plus the user ID, so user ID 42 gives
        // "JCZP42". The copy button copies this same value.
        val publicId = TokenStore.publicId ?: "JCZP${TokenStore.userId}"
        binding.tvCode.text = publicId

        binding.btnCopy.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("invite_code", publicId))
            toast("邀请码已复制")
        }
    }
}
