/*
 * Lists the user's notifications from the API in a RecyclerView with pull-to-refresh. Tapping an
 * unread item marks it read, and the read-all button marks every one read. Each of these changes
 * ends in a full reload through loadData, so the list is always rebuilt from the server response.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityNotificationListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.NotificationAdapter

class NotificationListActivity : BaseActivity() {

    private lateinit var binding: ActivityNotificationListBinding
    private val adapter = NotificationAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvNotifications.layoutManager = LinearLayoutManager(this)
        binding.rvNotifications.adapter = adapter

        // Only unread items send a request; tapping an item that is already read does nothing.
        adapter.onItemClick = { notif ->
            if (!notif.read) {
                launchApi {
                    ApiClient.notification.markRead(notif.id)
                    loadData()
                }
            }
        }

        binding.btnReadAll.setOnClickListener {
            launchApi {
                val result = ApiClient.notification.markAllRead()
                // Here the toast and the reload run inside the handleResult block, whereas the
                // single-item path reloads directly after markRead.
                handleResult(result) { toast("全部已读"); loadData() }
            }
        }

        binding.swipeRefresh.setOnRefreshListener { loadData() }

        loadData()
    }

    /**
     * Shared by the initial load, swipe refresh and both mark-read paths.
     */
    fun loadData() {
        launchApi {
            // The spinner is turned on for every load, including the initial load and mark-read
            // reloads. It is cleared before the result is handled.
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.notification.listNotifications()
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { list ->
                val items = list ?: emptyList()
                adapter.submitList(items)
                binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
