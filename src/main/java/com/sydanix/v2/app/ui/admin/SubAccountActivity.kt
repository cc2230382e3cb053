/*
 * Shows the sub-accounts returned by the admin API in a pull-to-refresh list. onCreate wires the
 * toolbar, list and refresh gesture, then calls loadData once; each pull calls it again. Every
 * load replaces the adapter's whole list and toggles the empty-state text. The adapter turns each
 * untyped map row into a title, marked when the account is disabled, and a phone and role
 * subtitle.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

/**
 * 子账号管理：列出所有子账号
 */
class SubAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    private val adapter = SubAccountAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "子账号管理"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { loadData() }

        loadData()
    }

    private fun loadData() {
        launchApi {
            // The spinner is switched on before the request and off as soon as it returns, before
            // the result is handled, so the first load and later pulls show the same indicator.
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.admin.listSubAccounts()
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { page ->
                val list = page?.content ?: emptyList()
                adapter.setItems(list)
                binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private inner class SubAccountAdapter : RecyclerView.Adapter<SubAccountAdapter.VH>() {
        private var items: List<Map<String, Any?>> = emptyList()

        /**
         * Swaps in the whole list and redraws every row, with no diffing.
         */
        fun setItems(value: List<Map<String, Any?>>) {
            items = value
            notifyDataSetChanged()
        }

        fun getItems(): List<Map<String, Any?>> = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val name = item["nickname"] as? String ?: "员工"
            // The masked number is preferred over the raw mobile field; with neither, the phone
            // part stays empty.
            val phone = item["maskedPhone"] as? String ?: item["mobile"] as? String ?: ""
            val role = item["roleName"] as? String ?: item["role"] as? String ?: ""
            // A row is inactive if status is DISABLED in any case, e.g. "Disabled", or if disabled
            // is the Boolean true. A missing status counts as active, and the string "true" in
            // disabled does not count.
            val isActive = (item["status"] as? String ?: "").uppercase() != "DISABLED"
                && item["disabled"] != true

            holder.tvTitle.text = if (isActive) name else "$name [已禁用]"
            holder.tvSub.text = "手机: $phone  |  角色: ${role.ifBlank { "HQ员工" }}"
            // Rows are recycled, so the extra line is hidden on every bind.
            holder.tvExtra.visibility = View.GONE
        }

        override fun getItemCount(): Int = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
