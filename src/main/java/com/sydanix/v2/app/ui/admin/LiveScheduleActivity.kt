/*
 * Shows the live schedules from ApiClient.admin in a read-only pull-to-refresh list: title, start
 * time and status. AdminApi offers only the listing, so there is no create, edit or delete.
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
import com.sydanix.v2.app.data.model.LiveSchedule
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

/**
 * onCreate wires the toolbar, the list and the refresh gesture, then calls load once; each swipe
 * calls load again. load asks for page 0 with a size of 50, copies that page's content into items
 * and tells the inner Adapter to redraw. The Adapter has no list of its own: it reads the
 * activity's items directly, so items must be filled before notifyDataSetChanged. No later pages
 * are requested.
 */
class LiveScheduleActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    private val items = mutableListOf<LiveSchedule>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "直播排期"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    /**
     * The spinner goes on before the request and off as soon as it returns, success or not;
     * handleResult then decides whether the list changes.
     */
    private fun load() = launchApi {
        binding.swipeRefresh.isRefreshing = true
        val r = ApiClient.admin.listLiveSchedules(0, 50)
        binding.swipeRefresh.isRefreshing = false
        handleResult(r) { page ->
            items.clear(); items.addAll(page?.content ?: emptyList())
            // A null page leaves the list empty, and the empty text then shows.
            binding.recycler.adapter?.notifyDataSetChanged()
            binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
        override fun onCreateViewHolder(p: ViewGroup, t: Int) =
            VH(LayoutInflater.from(p.context).inflate(R.layout.item_admin_card, p, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val s = items[pos]
            // A schedule with no title falls back to a label built from its id.
            h.tvTitle.text = s.title ?: "直播 #${s.id}"
            // take(16) keeps the date and minutes of an ISO timestamp and the T becomes a space,
            // so yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm; a missing time shows a
            // placeholder.
            h.tvSub.text = "开播时间: ${s.scheduledAt?.take(16)?.replace('T', ' ') ?: "未定"}"
            // Several states share one label; any other status is shown as it came, and a null
            // status shows nothing.
            h.tvExtra.text = when (s.status) {
                "LIVING" -> "直播中"
                "IDLE", "CREATED", "SCHEDULED" -> "待开播"
                "ENDED" -> "已结束"
                else -> s.status ?: ""
            }
        }
    }
}
