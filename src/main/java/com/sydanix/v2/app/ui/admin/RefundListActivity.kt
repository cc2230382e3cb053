/*
 * Shows admins the list of refund requests and lets them approve or reject pending ones. onCreate
 * sets up the toolbar, list and pull-to-refresh, then calls load, which fetches refunds through
 * ApiClient.admin and refills the items list that the inner Adapter reads. doAction sends an
 * approve or reject call and, on success, shows a toast and reloads, so the item's new status and
 * buttons come from the server.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.RefundItem
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class RefundListActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    /**
     * Shared between load, which replaces its contents, and the Adapter, which reads it for counts
     * and binding.
     */
    private val items = mutableListOf<RefundItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "退款审核"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        launchApi {
            val result = ApiClient.admin.listRefunds()
            // The spinner is cleared before handleResult, so it stops whether the request
            // succeeded or failed.
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { page ->
                items.clear(); items.addAll(page?.content ?: emptyList())
                // The whole list is replaced, so a full refresh is used rather than item-level
                // updates.
                binding.recycler.adapter?.notifyDataSetChanged()
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun doAction(id: Long, approve: Boolean) {
        launchApi {
            // There is no local status change; only the reload after success updates the row.
            handleResult(if (approve) ApiClient.admin.approveRefund(id) else ApiClient.admin.rejectRefund(id)) {
                toast(if (approve) "已同意退款" else "已拒绝")
                load()
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_admin_simple, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val r = items[position]
            holder.tvTitle.text = "${r.nickname ?: "用户"} - 订单#${r.orderId}"
            holder.tvStatus.text = r.status ?: ""
            // Amount is stored in cents, e.g. 12345 becomes "123.45"; a null reason or createdAt
            // leaves an empty line.
            holder.tvSub.text = "金额: ¥${"%.2f".format(r.amountCents/100.0)}\n${r.reason ?: ""}\n${r.createdAt ?: ""}"
            // Only pending refunds can be approved or rejected
            if (r.status == "PENDING") {
                holder.actionRow.visibility = View.VISIBLE
                holder.btn1.visibility = View.VISIBLE; holder.btn1.text = "同意"
                holder.btn2.visibility = View.VISIBLE; holder.btn2.text = "拒绝"
                // Listeners are set on each bind because holders are recycled, so they capture the
                // current row's id.
                holder.btn1.setOnClickListener { doAction(r.id, true) }
                holder.btn2.setOnClickListener { doAction(r.id, false) }
            } else { holder.actionRow.visibility = View.GONE }
        }
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val actionRow: View = v.findViewById(R.id.actionRow)
            val btn1: MaterialButton = v.findViewById(R.id.btnAction1)
            val btn2: MaterialButton = v.findViewById(R.id.btnAction2)
        }
    }
}
