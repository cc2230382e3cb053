/*
 * Shows admin delivery sheets in a pull-to-refresh list and lets a pending or created sheet be
 * marked shipped. onCreate binds the layout, attaches the adapter and calls load. load fetches
 * sheets through ApiClient.admin and replaces the shared items list, which the inner Adapter
 * reads. A successful ship call runs load again so the row shows its new status.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.DeliverySheet
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

/** 配送单列表 */
class DeliveryListActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    /**
     * Shared by load and the adapter; it is replaced as a whole on each successful fetch rather
     * than edited row by row.
     */
    private val items = mutableListOf<DeliverySheet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "配送单管理"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        launchApi {
            val result = ApiClient.admin.listDeliverySheets()
            // The spinner is cleared before handleResult, so it stops on a failed request as well
            // as a successful one.
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) {
                items.clear()
                // A null page or null content leaves the list empty, which makes emptyText
                // visible.
                items.addAll(it?.content ?: emptyList())
                binding.recycler.adapter?.notifyDataSetChanged()
                binding.emptyText.isVisible = items.isEmpty()
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val actionRow: View = v.findViewById(R.id.actionRow)
            val btn1: MaterialButton = v.findViewById(R.id.btnAction1)
        }

        override fun onCreateViewHolder(p: ViewGroup, t: Int): VH =
            VH(LayoutInflater.from(p.context).inflate(R.layout.item_admin_simple, p, false))
        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val sheet = items[pos]
            // When storeName is null the row is titled by id instead, e.g. a sheet with id 12
            // shows as #12.
            h.tvTitle.text = sheet.storeName ?: "配送单 #${sheet.id}"
            h.tvStatus.text = sheet.status ?: ""
            h.tvSub.text = "商品数: ${sheet.itemCount}  ${sheet.createdAt ?: ""}"

            // Only these two status strings get the ship button; any other status, including null,
            // hides the whole action row.
            if (sheet.status == "PENDING" || sheet.status == "CREATED") {
                h.actionRow.isVisible = true
                h.btn1.isVisible = true
                h.btn1.text = "标记已发货"
                h.btn1.setOnClickListener {
                    launchApi {
                        val result = ApiClient.admin.markShipped(sheet.id)
                        handleResult(result) {
                            toast("已标记发货")
                            load()
                        }
                    }
                }
            } else {
                // Rows are recycled, so without this a row first bound to a pending sheet would
                // keep its button and stale click listener.
                h.actionRow.isVisible = false
            }
        }
    }
}
