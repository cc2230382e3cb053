/*
 * Lists store delivery sheets in a pull-to-refresh list and lets the user confirm receipt of
 * shipped ones. onCreate wires up the toolbar, recycler and refresh gesture, then calls load. load
 * fetches the sheets, refills the shared items list in place and redraws. The inner Adapter reads
 * that same list, and each confirm button starts another load once the confirmation call succeeds,
 * so the screen always reflects server state.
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
import com.sydanix.v2.app.data.model.DeliverySheet
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class StoreDeliveryActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    /**
     * Shared between the activity and Adapter. load clears and refills this one instance, so the
     * adapter's reference never changes and only a notify is needed.
     */
    private val items = mutableListOf<DeliverySheet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "配送单收货"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        launchApi {
            val r = ApiClient.admin.listStoreDelivery()
            // Stops the refresh spinner before the result is inspected, so it is cleared whichever
            // way handleResult goes.
            binding.swipeRefresh.isRefreshing = false
            // A null page becomes an empty list, which empties the rows and shows the empty-state
            // text instead of failing.
            handleResult(r) { page ->
                items.clear(); items.addAll(page?.content ?: emptyList())
                binding.recycler.adapter?.notifyDataSetChanged()
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(p: ViewGroup, t: Int) = VH(LayoutInflater.from(p.context).inflate(R.layout.item_admin_simple, p, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val s = items[pos]
            // With no store name the sheet id is shown instead; for example, id 15 displays 配送单
            // #15.
            h.tvTitle.text = s.storeName ?: "配送单 #${s.id}"
            h.tvStatus.text = s.status ?: ""
            h.tvSub.text = "商品数: ${s.itemCount}  ${s.createdAt ?: ""}"
            // Only sheets in SHIPPED status get a confirm button. Every other status hides the
            // action row, which recycled holders need so a previous sheet's button does not
            // linger.
            if (s.status == "SHIPPED") {
                h.actionRow.visibility = View.VISIBLE
                h.btn1.visibility = View.VISIBLE
                h.btn1.text = "确认收货"
                h.btn1.setOnClickListener {
                    // After a successful confirmation the whole list is reloaded, so this sheet
                    // picks up its new status and its button disappears.
                    launchApi { handleResult(ApiClient.admin.confirmReceived(s.id)) { toast("已确认收货"); load() } }
                }
            } else h.actionRow.visibility = View.GONE
        }
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val actionRow: View = v.findViewById(R.id.actionRow)
            val btn1: MaterialButton = v.findViewById(R.id.btnAction1)
        }
    }
}
