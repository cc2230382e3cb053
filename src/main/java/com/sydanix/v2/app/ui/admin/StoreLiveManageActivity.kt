/*
 * Shows a store's customers with their live-room status and lets staff send a chat reminder to
 * every customer who is not in the room. onCreate sets up the toolbar, list, pull-to-refresh and
 * floating button, then calls loadData. loadData fetches the store's live rooms and remembers the
 * active one in activeRoomId. It then checks the current user's store and fills the adapter from
 * the member list, marking those that the active room's member status lists as in it. The
 * floating button runs sendBulkReminder, which messages the absent customers from the adapter's
 * current items. It then calls autoPinLiveGroup, which depends on activeRoomId having been set by
 * an earlier load.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ChatSendRequest
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 门店端直播管理：查询门店直播间与客户列表，一键提醒未进入直播间的客户。
 */
class StoreLiveManageActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    private val adapter = LiveCustomerAdapter()
    /**
     * Zero means no active room is known, and autoPinLiveGroup skips pinning while it stays zero.
     */
    private var activeRoomId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "直播管理 - 客户状态"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }

        // FAB: 一键提醒所有未进直播间的客户
        binding.fab.visibility = View.VISIBLE
        binding.fab.setOnClickListener { sendBulkReminder() }

        loadData()
    }

    private fun loadData() {
        launchApi {
            binding.swipeRefresh.isRefreshing = true
            // 1. 获取直播间列表（同时缓存 activeRoomId 供自动置顶使用）
            val roomsRes = withContext(Dispatchers.IO) { ApiClient.live.storeRooms() }
            // If the room fetch fails, activeRoomId keeps its previous value and the customer list
            // still loads.
            if (roomsRes.isSuccess && roomsRes.data != null) {
                val rooms = roomsRes.data!!
                // 找当前活跃直播间（status 为 LIVING / LIVE / ACTIVE）
                val activeRoom = rooms.firstOrNull {
                    (it["status"]?.toString() ?: "") in setOf("LIVING", "LIVE", "ACTIVE")
                }
                // Takes the first room whose status matches. The id is read through Number, so a
                // value of 12.0 becomes 12, and a missing or non-numeric id gives 0.
                this@StoreLiveManageActivity.activeRoomId = (activeRoom?.get("id") as? Number)?.toLong() ?: 0L
            }

            // 2. 获取客户列表
            val meRes = withContext(Dispatchers.IO) { ApiClient.user.getMe() }
            val storeId = meRes.data?.storeId ?: 0L
            // A null or non-positive storeId stops loading and shows the empty message, while the
            // adapter keeps whatever list it already had.
            if (storeId <= 0) {
                binding.swipeRefresh.isRefreshing = false
                binding.emptyText.text = "未绑定门店"
                binding.emptyText.visibility = View.VISIBLE
                return@launchApi
            }
            // Only the first page of at most 200 members is requested, so members beyond it are
            // neither listed nor reminded.
            val res = withContext(Dispatchers.IO) { ApiClient.store.listMembers(page = 0, size = 200) }
            binding.swipeRefresh.isRefreshing = false

            if (res.isSuccess && res.data != null) {
                val items = res.data!!.content
                // Members the active room's status lists as in the room are marked so; with no
                // active room every member is not in it.
                val roomId = this@StoreLiveManageActivity.activeRoomId
                val inRoomIds = if (roomId > 0) withContext(Dispatchers.IO) { ApiClient.live.membersStatus(roomId) }
                    .data?.inRoom.orEmpty().map { it.userId }.toSet() else emptySet()
                // A null nickname falls back to a generic label.
                val customers = items.map { member ->
                    LiveCustomer(
                        userId = member.userId,
                        name = member.nickname ?: "用户",
                        inRoom = member.userId in inRoomIds
                    )
                }
                adapter.items = customers
                val inRoomCount = customers.count { it.inRoom }
                val notInRoomCount = customers.size - inRoomCount
                // The not-in-room count is the total minus the in-room count. For example, five
                // customers with none in the room gives 进入:0 | 未进:5.
                binding.toolbar.title = "直播管理 (进入:$inRoomCount | 未进:$notInRoomCount)"
                binding.emptyText.visibility = if (customers.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun sendBulkReminder() {
        // The recipient list is a snapshot of the adapter taken at click time, so a reload that
        // finishes during sending does not change who is messaged.
        val notInRoom = adapter.items.filter { !it.inRoom }
        if (notInRoom.isEmpty()) { toast("所有客户已进入直播间"); return }

        launchApi {
            var count = 0
            // Messages go out one at a time on the IO dispatcher. A send that throws or is refused
            // is not counted, so the toast reports only the successful sends.
            notInRoom.forEach { customer ->
                try {
                    val sendRes = withContext(Dispatchers.IO) {
                        ApiClient.chat.sendMessage(
                            ChatSendRequest(
                                toUserId = customer.userId,
                                messageType = "TEXT",
                                content = "亲爱的客户，直播正在进行中，快来直播间看看吧！精彩活动等您参与！"
                            )
                        )
                    }
                    if (sendRes.isSuccess) count++
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {}
            }
            // This toast and the pinning that follows run only after every send has been
            // attempted.
            toast("已提醒 $count 位客户")

            // 自动置顶直播群聊
            autoPinLiveGroup()
        }
    }

    /**
     * 直播群聊自动置顶：把 "LIVE_<直播间 id>" 加入 conv_pin 中的 pinned 集合。
     */
    private fun autoPinLiveGroup() {
        if (activeRoomId <= 0) return
        val prefs = getSharedPreferences("conv_pin", android.content.Context.MODE_PRIVATE)
        // The stored set is copied into a new mutable set because SharedPreferences expects its
        // returned set to stay unmodified.
        val pinned = prefs.getStringSet("pinned", emptySet())?.toMutableSet() ?: mutableSetOf()
        val groupKey = "LIVE_$activeRoomId"
        // The pin is written only when the key is missing, so repeated reminders do not rewrite
        // the preferences.
        if (!pinned.contains(groupKey)) {
            pinned.add(groupKey)
            prefs.edit().putStringSet("pinned", pinned).apply()
        }
    }

    data class LiveCustomer(val userId: Long, val name: String, val inRoom: Boolean)

    private inner class LiveCustomerAdapter : RecyclerView.Adapter<LiveCustomerAdapter.VH>() {
        var items: List<LiveCustomer> = emptyList()
            set(value) {
                field = value
                // Every assignment of items redraws the whole list.
                notifyDataSetChanged()
            }
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): VH =
            VH(android.view.LayoutInflater.from(parent.context).inflate(com.sydanix.v2.app.R.layout.item_admin_card, parent, false))
        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = items[position]
            holder.tvTitle.text = c.name
            if (c.inRoom) {
                holder.tvSub.text = "已进入直播间"
                holder.tvSub.setTextColor(android.graphics.Color.parseColor("#5A8A5C"))
            } else {
                holder.tvSub.text = "未进入直播间"
                holder.tvSub.setTextColor(android.graphics.Color.parseColor("#B84A3A"))
            }
            // These cards use only a title and a status line, so the extra line is hidden.
            holder.tvExtra.visibility = View.GONE
        }
        override fun getItemCount() = items.size
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvTitle)
            val tvSub: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvExtra)
        }
    }
}
