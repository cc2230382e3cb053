/*
 * Builds an admin screen that lists points rules followed by exchange items in one RecyclerView.
 * onCreate wires up the toolbar, the list and pull-to-refresh, then calls loadData, which is also
 * the refresh handler. loadData fetches both lists one after the other and tags each map with a
 * _type key. It hands the merged list to PointsAdapter, which reads that tag to choose one of two
 * ways to fill the same card view.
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
 * 积分管理页面
 *
 * 功能概览：
 * - 展示积分规则
 * - 展示积分兑换商品
 * - 显示每个规则：动作类型、积分变动值、启用状态
 * - 显示每个兑换商品：名称、所需积分、库存
 * - 支持下拉刷新
 */
class PointsAdminActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    /**
     * Created along with the activity, before binding exists; onCreate attaches it to the
     * recycler, and each loadData replaces its contents.
     */
    private val adapter = PointsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "积分管理"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { loadData() }
        // Initial load; after this, loads come only from the swipe gesture.
        loadData()
    }

    /**
     * 依次加载积分规则和积分兑换商品
     */
    private fun loadData() {
        launchApi {
            // The spinner stays on through both requests and is cleared only after both return,
            // whether or not they succeeded.
            binding.swipeRefresh.isRefreshing = true

            // 先请求积分规则，再请求兑换商品
            val rulesResult = ApiClient.admin.listPointsRules()
            val itemsResult = ApiClient.admin.listExchangeItems()

            binding.swipeRefresh.isRefreshing = false

            // 合并两类数据，标注类型
            val combined = mutableListOf<Map<String, Any?>>()
            // A failed result is skipped without any message, so the screen still shows whichever
            // list did load. A missing rules list adds nothing. Adding the _type map creates a new
            // map in which the tag overrides any _type key sent by the server.
            if (rulesResult.isSuccess) {
                rulesResult.data?.forEach { rule ->
                    combined.add(rule + mapOf("_type" to "rule"))
                }
            }
            // Exchange items come from the result's content list and always follow the rules in
            // the combined order.
            if (itemsResult.isSuccess && itemsResult.data?.content != null) {
                itemsResult.data!!.content.forEach { item ->
                    combined.add(item + mapOf("_type" to "exchange"))
                }
            }

            adapter.setItems(combined)
            // The empty text shows when both lists are empty or both requests failed.
            binding.emptyText.visibility = if (combined.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class PointsAdapter : RecyclerView.Adapter<PointsAdapter.VH>() {
        private var items = emptyList<Map<String, Any?>>()
        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun setItems(value: List<Map<String, Any?>>) { items = value; notifyDataSetChanged() }
        fun getItems() = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_admin_card, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // Rows without a tag are drawn as rules.
            val type = item["_type"] as? String ?: "rule"

            if (type == "rule") {
                val action = item["action"] as? String ?: ""
                // Numbers may arrive as any Number subtype; toInt truncates, so 12.7 shows as 12.
                val points = (item["points"] as? Number)?.toInt() ?: 0
                // A missing enabled flag counts as enabled.
                val enabled = item["enabled"] as? Boolean ?: true
                val statusText = if (enabled) "启用" else "禁用"

                holder.tvTitle.text = "[积分规则] $action"
                holder.tvSub.text = "积分: $points  |  $statusText"
            } else {
                val name = item["name"] as? String ?: "兑换商品"
                val costPoints = (item["costPoints"] as? Number)?.toInt() ?: 0
                val stock = (item["stock"] as? Number)?.toInt() ?: 0

                holder.tvTitle.text = "[兑换] $name"
                holder.tvSub.text = "所需积分: $costPoints  |  库存: $stock"
            }

            // Neither card type uses the third line, so it is hidden on every row.
            holder.tvExtra.visibility = View.GONE
        }

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
