/*
 * Shows coupons in a pull-to-refresh list. onCreate wires the toolbar, the recycler and the
 * refresh gesture, then loadData fetches coupons through launchApi and hands the payload's content
 * to CouponAdapter. The adapter keeps the current list and turns each coupon map into a title and
 * a summary line when a row is bound, so a refresh only has to replace the list.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class CouponAdminActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    /**
     * Created with the activity so the recycler and loadData share one instance, and loadData
     * replaces its items on every refresh.
     */
    private val adapter = CouponAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "优惠券管理"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() { launchApi {
        binding.swipeRefresh.isRefreshing = true
        val result = ApiClient.admin.listCoupons()
        // The spinner is cleared before the result is handled, so it stops whatever the handler
        // then does with the payload.
        binding.swipeRefresh.isRefreshing = false
        handleResult(result) {
            // A null payload or null content becomes an empty list, which then shows the empty
            // text.
            val items = it?.content ?: emptyList()
            adapter.items = items
            binding.emptyText.visibility = if (items.isNullOrEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
    } }

    private inner class CouponAdapter : RecyclerView.Adapter<CouponAdapter.VH>() {
        var items: List<Map<String, Any?>> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = items[position]
            val name = c["name"] as? String ?: "优惠券"
            // Map values arrive as generic Number instances, so they are converted rather than
            // cast, and missing or non-numeric fields read as 0.
            val discountCents = (c["discountCents"] as? Number)?.toLong() ?: 0L
            val total = (c["totalCount"] as? Number)?.toInt() ?: 0
            val used = (c["usedCount"] as? Number)?.toInt() ?: 0
            holder.tvTitle.text = name
            // The amount is stored in cents, so discountCents 1250 with usedCount 3 and totalCount
            // 10 shows ¥12.50 and 3/10.
            holder.tvSub.text = "面额: ¥%.2f  |  已领: $used/$total".format(discountCents / 100.0)
            holder.tvExtra.visibility = android.view.View.GONE
        }
        override fun getItemCount(): Int = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: android.widget.TextView = v.findViewById(R.id.tvTitle)
            val tvSub: android.widget.TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: android.widget.TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
