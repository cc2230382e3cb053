/*
 * Shows the headquarters role list in a pull-to-refresh list: loadData fetches roles through
 * ApiClient.admin, and RoleAdapter draws each role map as a card with its name, a subtitle and an
 * optional permission count. The adapter is built with the activity and attached in onCreate
 * before the first load.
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

class HqRoleActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    private val adapter = RoleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "角色权限配置"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        // Pull-to-refresh and the initial call in onCreate both reuse loadData, so a refresh
        // always replaces the whole list.
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() = launchApi {
        binding.swipeRefresh.isRefreshing = true
        val result = ApiClient.admin.listHqRoles()
        // The spinner is cleared once the request returns and before handleResult runs.
        binding.swipeRefresh.isRefreshing = false
        handleResult(result) { list ->
            val items = list ?: emptyList()
            adapter.items = items
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class RoleAdapter : RecyclerView.Adapter<RoleAdapter.VH>() {
        var items: List<Map<String, Any?>> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(view)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val m = items[position]
            val name = m["name"] as? String ?: "角色"
            val desc = m["description"] as? String ?: ""
            // Non-string entries in permissions are dropped, and a missing or non-list value
            // counts as no permissions.
            val perms = (m["permissions"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            holder.tvTitle.text = name
            // Without a description, show the first three permissions instead
            holder.tvSub.text = desc.ifBlank { "权限: ${perms.take(3).joinToString(", ")}" }
            // With five permissions and no description, the subtitle lists the first three and the
            // extra line reads 共 5 项权限. With three or fewer, the line is hidden, and the else
            // branch hides it again on recycled views.
            if (perms.size > 3) {
                holder.tvExtra.text = "共 ${perms.size} 项权限"
                holder.tvExtra.visibility = View.VISIBLE
            } else {
                holder.tvExtra.visibility = View.GONE
            }
        }
        override fun getItemCount() = items.size
    }
}
