/*
 * Shows the user's saved addresses and lets them be added, edited or deleted. The list is fetched
 * through `ApiClient.address.list()` and handed whole to the inner adapter. All three actions go
 * through `AddressEditActivity` or the delete API, and each ends in another `loadAddresses` call.
 * Adding and editing both use `editLauncher`: editing passes the address fields as extras, while
 * adding passes none, so the editor opens in create mode. The adapter is an inner class so its row
 * buttons can reach `openEditPage`, `launchApi` and `loadAddresses` on the activity.
 */
package com.sydanix.v2.app.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.UserAddress
import com.sydanix.v2.app.databinding.ActivityAddressListBinding
import com.sydanix.v2.app.databinding.ItemAddressBinding
import com.sydanix.v2.app.ui.BaseActivity

class AddressListActivity : BaseActivity() {

    private lateinit var binding: ActivityAddressListBinding
    private val adapter = AddressAdapter()

    /**
     * Registered as a field initializer because an activity must register result callbacks before
     * it reaches the STARTED state.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 编辑后返回 → 刷新列表
        if (result.resultCode == Activity.RESULT_OK) {
            loadAddresses()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddressListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvAddresses.layoutManager = LinearLayoutManager(this)
        binding.rvAddresses.adapter       = adapter

        binding.btnAddAddress.setOnClickListener {
            openEditPage(null)
        }

        // Because `onResume` always runs after `onCreate`, first display sends two list requests.
        loadAddresses()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also picks up changes made while this screen was in the
        // background.
        loadAddresses()
    }

    fun loadAddresses() {
        launchApi {
            // A null list from the server is shown as an empty list instead of failing.
            handleResult(ApiClient.address.list()) { list ->
                adapter.setItems(list ?: emptyList())
            }
        }
    }

    private fun openEditPage(address: UserAddress?) {
        val intent = Intent(this, AddressEditActivity::class.java)
        // A null address means add mode: no extras are set, and "is_edit" falls back to false in
        // the editor.
        if (address != null) {
            intent.putExtra("is_edit",       true)
            // A null id is sent as 0, which the editor turns back into null, so saving creates a
            // new address.
            intent.putExtra("address_id",    address.id ?: 0L)
            intent.putExtra("receiver_name", address.receiverName)
            intent.putExtra("phone",         address.phone)
            intent.putExtra("province",      address.province)
            intent.putExtra("city",          address.city)
            intent.putExtra("district",      address.district)
            intent.putExtra("detail",        address.detail)
            intent.putExtra("is_default",    address.isDefault)
        }
        editLauncher.launch(intent)
    }

    /* ---- 地址列表 Adapter ---- */
    inner class AddressAdapter : RecyclerView.Adapter<AddressAdapter.VH>() {

        private var items: List<UserAddress> = emptyList()

        /**
         * Replaces the whole list and redraws every row, with no per-item change tracking.
         */
        fun setItems(value: List<UserAddress>) { items = value; notifyDataSetChanged() }
        fun getItems(): List<UserAddress> = items

        inner class VH(val b: ItemAddressBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            with(holder.b) {
                tvName.text         = item.receiverName
                tvPhone.text        = item.phone
                tvAddress.text      = item.getFullAddress()
                // GONE hides the default label and removes the space it took, so non-default rows
                // have no gap.
                tvDefault.visibility = if (item.isDefault) View.VISIBLE else View.GONE

                // Listeners are set again on each bind, so a recycled holder always acts on the
                // item now at its position.
                btnEdit.setOnClickListener { openEditPage(item) }
                btnDelete.setOnClickListener {
                    // Rows whose address has no id do nothing when delete is tapped.
                    val id = item.id ?: return@setOnClickListener
                    launchApi {
                        // The list is reloaded only after the delete call returns, so the row
                        // stays visible until the server answers.
                        handleResult(ApiClient.address.delete(id)) {
                            toast("已删除")
                            loadAddresses()
                        }
                    }
                }
            }
        }
    }
}
