/*
 * Shows a read-only list of company news fetched from the content API, reusing an admin list
 * layout with its add button hidden. onCreate sets up the toolbar and pull-to-refresh, then calls
 * load. load shows the spinner, fetches through launchApi, and either installs a new adapter or
 * shows an empty message. Tapping a row opens the news detail screen, passing the item's id, title
 * and content as extras.
 */
package com.sydanix.v2.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.CompanyNews
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.content.NewsDetailActivity

class NewsListActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "企业新闻动态"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.fab.visibility = View.GONE
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }
    private fun load() {
        // The spinner is turned on here, so the first load and pull-to-refresh both show it; it is
        // turned off after the request returns, whatever the result.
        binding.swipeRefresh.isRefreshing = true
        launchApi {
            val res = ApiClient.content.listNews()
            binding.swipeRefresh.isRefreshing = false
            // A failed request and a null or empty list both take the empty-message branch.
            if (res.isSuccess && !res.data.isNullOrEmpty()) {
                binding.emptyText.visibility = View.GONE
                // Each load builds a new adapter over the returned list rather than changing the
                // existing one.
                binding.recycler.adapter = Adapter(res.data)
            } else {
                binding.recycler.adapter = null
                binding.emptyText.text = "暂无新闻"
                binding.emptyText.visibility = View.VISIBLE
            }
        }
    }
    private inner class Adapter(val items: List<CompanyNews>) : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_simple, parent, false)
            // News items are read-only, so the admin action buttons are hidden
            v.findViewById<View>(R.id.actionRow).visibility = View.GONE; return VH(v)
        }
        override fun onBindViewHolder(holder: VH, pos: Int) {
            val d = items[pos]
            holder.tvTitle.text = d.title ?: ""
            // The status slot shows the first ten characters of createdAt; a null value gives
            // empty text.
            holder.tvStatus.text = d.createdAt?.take(10) ?: ""
            // The subtitle previews at most 80 characters of the content; null content shows
            // nothing.
            holder.tvSubtitle.text = (d.content ?: "").take(80)
            holder.itemView.setOnClickListener {
                startActivity(android.content.Intent(this@NewsListActivity, com.sydanix.v2.app.ui.content.NewsDetailActivity::class.java).apply { putExtra("news_id", d.id); putExtra("news_title", d.title); putExtra("news_content", d.content); putExtra("news_cover", com.sydanix.v2.app.data.ServerConfig.resolveMediaUrl(d.coverUrl)); putExtra("news_time", d.createdAt?.take(10)) })
            }
        }
        override fun getItemCount(): Int = items.size
        /**
         * Each holder looks up its three text views once, so binding only sets their text.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) { val tvTitle: TextView = v.findViewById(R.id.tvTitle); val tvStatus: TextView = v.findViewById(R.id.tvStatus); val tvSubtitle: TextView = v.findViewById(R.id.tvSubtitle) }
    }
}
