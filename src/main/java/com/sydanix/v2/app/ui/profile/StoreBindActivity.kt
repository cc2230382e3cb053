/*
 * Shows whether the account is bound to a store and, if it is not, lets the user bind one with a
 * six-digit store ID. loadStatus fetches the current user and shows either the bound message or
 * the input form. doBind sends the code, saves the returned store and plan IDs to TokenStore, then
 * calls loadStatus again so the screen shows the new binding.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import android.view.View
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.ActivityStoreBindBinding
import com.sydanix.v2.app.ui.BaseActivity

class StoreBindActivity : BaseActivity() {

    lateinit var binding: ActivityStoreBindBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreBindBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnBind.setOnClickListener { doBind() }

        loadStatus()
    }

    fun loadStatus() {
        launchApi {
            handleResult(ApiClient.user.getMe()) { user ->
                val storeId = user?.storeId
                // A store ID of zero or below counts as unbound, like null, so the bind form is
                // shown.
                if (storeId != null && storeId > 0) {
                    val name = user.storeName
                    binding.tvStatus.text = if (!name.isNullOrBlank()) "已绑定门店：$name" else "已绑定门店 #$storeId"
                    binding.tvHint.text = "如需更换门店，请联系管理员。"
                    binding.layoutBind.visibility = View.GONE
                } else {
                    binding.tvStatus.text = "尚未绑定门店"
                    binding.tvHint.text = "请输入6位门店ID进行绑定"
                    binding.layoutBind.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun doBind() {
        val storeCode = binding.etStoreCode.text.toString().trim()
        // The ID must be exactly six digits: "012345" passes, while "12345" and "12a456" are
        // rejected. Leading zeros are kept because the value is sent as a string under storeCode.
        if (storeCode.length != 6 || !storeCode.all { it.isDigit() }) {
            toast("请输入6位门店ID")
            return
        }
        binding.btnBind.isEnabled = false
        launchApi {
            val resp = ApiClient.user.bindStore(mapOf("storeCode" to storeCode))
            binding.btnBind.isEnabled = true
            handleResult(resp) { data ->
                val gotId = (data?.get("storeId") as? Number)?.toLong()
                val gotPlan = (data?.get("planId") as? Number)?.toLong()
                val name = data?.get("storeName") as? String
                if (gotId != null) TokenStore.storeId = gotId
                if (gotPlan != null) TokenStore.planId = gotPlan
                toast(if (!name.isNullOrBlank()) "绑定成功：$name" else "绑定成功")
                loadStatus()
            }
        }
    }
}
