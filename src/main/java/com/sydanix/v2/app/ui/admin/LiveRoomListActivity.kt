/*
 * Shows an admin list of live rooms, with buttons on each row to start or end a broadcast or to
 * enter the room. load fetches the rooms through ApiClient.admin, replaces the shared items list
 * and redraws the adapter, which reads that same list. onCreate and pull-to-refresh both call
 * load. A successful start or end call reloads the whole list, and entering a room opens
 * LiveRoomActivity with the room id.
 */
package com.sydanix.v2.app.ui.admin

import android.content.Intent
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
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.live.LiveRoomActivity

class LiveRoomListActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    /**
     * This is the only data the adapter reads. load clears and refills it as a whole rather than
     * patching single rows.
     */
    private val items = mutableListOf<LiveRoom>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "直播间管理"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        launchApi {
            val r = ApiClient.admin.listLiveRooms()
            // The refresh spinner is stopped before handleResult runs, so it ends whatever the
            // result is.
            binding.swipeRefresh.isRefreshing = false
            handleResult(r) { d ->
                items.clear(); items.addAll(d?.content ?: emptyList())
                binding.recycler.adapter?.notifyDataSetChanged()
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The room id is passed under the "room_id" extra.
     */
    private fun enterRoom(roomId: Long) = startActivity(Intent(this, LiveRoomActivity::class.java).putExtra("room_id", roomId))

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val actionRow: View = v.findViewById(R.id.actionRow)
            val btn1: MaterialButton = v.findViewById(R.id.btnAction1)
            val btn2: MaterialButton = v.findViewById(R.id.btnAction2)
        }
        override fun onCreateViewHolder(p: ViewGroup, t: Int) = VH(LayoutInflater.from(p.context).inflate(R.layout.item_admin_simple, p, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val r = items[pos]
            h.tvTitle.text = r.title ?: "直播间 #${r.id}"
            h.tvStatus.text = r.status ?: ""
            h.tvSub.text = "主播: ${r.hostName ?: ""} | ${r.viewerCount} 观看\n${r.startedAt ?: r.scheduledAt ?: ""}"
            // Rows are recycled and the fallback branch hides btn2, so visibility must be reset on
            // every bind. Otherwise a reused row could keep btn2 hidden.
            h.actionRow.visibility = View.VISIBLE; h.btn1.visibility = View.VISIBLE; h.btn2.visibility = View.VISIBLE
            // LIVING offers end and enter, IDLE or CREATED offer start and enter, and any other
            // status, null included, offers only enter.
            when (r.status) {
                "LIVING" -> {
                    h.btn1.text = "结束直播"; h.btn2.text = "进入"
                    h.btn1.setOnClickListener { launchApi {
                        // A full reload after success refreshes this row's status and buttons.
                        handleResult(ApiClient.admin.endLiveRoom(r.id)) { toast("直播已结束"); load() }
                    }}
                    h.btn2.setOnClickListener { enterRoom(r.id) }
                }
                "IDLE", "CREATED" -> {
                    h.btn1.text = "开始直播"; h.btn2.text = "进入"
                    h.btn1.setOnClickListener { launchApi {
                        handleResult(ApiClient.admin.startLiveRoom(r.id)) { toast("直播已开始"); load() }
                    }}
                    h.btn2.setOnClickListener { enterRoom(r.id) }
                }
                else -> { h.btn1.text = "进入"; h.btn2.visibility = View.GONE
                    h.btn1.setOnClickListener { enterRoom(r.id) } }
            }
        }
    }
}
