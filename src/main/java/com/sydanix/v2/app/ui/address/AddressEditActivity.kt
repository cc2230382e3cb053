/*
 * Lets the user create a new delivery address or edit an existing one. Edit mode is chosen by the
 * "is_edit" extra, and in that mode the form is prefilled from extras sent by the list screen.
 * `save` checks the required fields, then calls `create` or `update` depending on whether a usable
 * id arrived. On success it returns RESULT_OK, so the caller knows to reload its list.
 */
package com.sydanix.v2.app.ui.address

import android.app.Activity
import android.os.Bundle
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.UserAddress
import com.sydanix.v2.app.databinding.ActivityAddressEditBinding
import com.sydanix.v2.app.ui.BaseActivity

class AddressEditActivity : BaseActivity() {

    private lateinit var binding: ActivityAddressEditBinding
    /**
     * A null id means the form will create a new address; only edit mode with a positive
     * "address_id" extra sets it.
     */
    private var addressId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddressEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val isEdit = intent.getBooleanExtra("is_edit", false)
        binding.toolbar.title = if (isEdit) "编辑地址" else "新增收货地址"
        binding.toolbar.setNavigationOnClickListener { finish() }

        if (isEdit) {
            // `takeIf` turns a missing, zero or negative id into null, so saving creates rather
            // than updates; for example, an "address_id" of 0 becomes null and leads to `create`.
            addressId = intent.getLongExtra("address_id", 0L).takeIf { it > 0 }
            binding.etName.setText(intent.getStringExtra("receiver_name") ?: "")
            binding.etPhone.setText(intent.getStringExtra("phone") ?: "")
            binding.etProvince.setText(intent.getStringExtra("province") ?: "")
            binding.etCity.setText(intent.getStringExtra("city") ?: "")
            binding.etDistrict.setText(intent.getStringExtra("district") ?: "")
            binding.etDetail.setText(intent.getStringExtra("detail") ?: "")
            // A missing extra leaves the switch off, matching a new address.
            binding.switchDefault.isChecked = intent.getBooleanExtra("is_default", false)
        }

        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        val name    = binding.etName.text.toString().trim()
        val phone   = binding.etPhone.text.toString().trim()
        val prov    = binding.etProvince.text.toString().trim()
        val city    = binding.etCity.text.toString().trim()
        val dist    = binding.etDistrict.text.toString().trim()
        val detail  = binding.etDetail.text.toString().trim()

        // Checks stop at the first blank field and show only that message; district is the one
        // field allowed to stay empty.
        if (name.isBlank())    { toast("请输入收件人姓名"); return }
        if (phone.isBlank())   { toast("请输入手机号"); return }
        if (prov.isBlank() || city.isBlank()) { toast("请填写省市信息"); return }
        if (detail.isBlank())  { toast("请输入详细地址"); return }

        // Disabled before the request starts so a second tap cannot send the same address twice
        // while the call runs.
        binding.btnSave.isEnabled = false
        val req = UserAddress(
            id           = addressId,
            receiverName = name,
            phone        = phone,
            province     = prov,
            city         = city,
            district     = dist,
            detail       = detail,
            isDefault    = binding.switchDefault.isChecked,
        )
        launchApi {
            // The branch is picked by `addressId`: null sends `create`, any other value sends
            // `update` for that id.
            val resp = try {
                if (addressId == null) ApiClient.address.create(req)
                else ApiClient.address.update(addressId!!, req)
            } finally {
                binding.btnSave.isEnabled = true
            }
            handleResult(resp) {
                toast("保存成功")
                // RESULT_OK makes the list screen's launcher call `loadAddresses` again.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
