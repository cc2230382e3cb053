/*
 * Lets a user pick chat members from four role groups and returns their user IDs to the caller.
 * loadUsers fills four lists from one API response. A tab click sets currentTab, and
 * showCurrentTab hands the matching list to the adapter. Checkbox changes in the adapter add or
 * remove IDs in selectedIds and refresh the counters. Selection lives in the activity rather than
 * in the items, so picks survive tab switches and are all returned together on confirm.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityHqMemberPickerBinding
import com.sydanix.v2.app.ui.BaseActivity

class HqMemberPickerActivity : BaseActivity() {

    companion object {
        /**
         * Key for the LongArray of chosen user IDs in the result intent; the order follows
         * insertion into selectedIds.
         */
        const val EXTRA_SELECTED_IDS = "selected_ids"
    }

    /**
     * role is one of the four tab keys, and info is a display line built once at parse time.
     */
    data class MemberItem(val userId: Long, val name: String, val info: String, val role: String)

    private lateinit var binding: ActivityHqMemberPickerBinding
    private val adapter = UserAdapter()

    private var allOwners: List<MemberItem> = emptyList()
    private var allAreaMgrs: List<MemberItem> = emptyList()
    private var allHqStaff: List<MemberItem> = emptyList()
    private var allBosses: List<MemberItem> = emptyList()

    /** 已选人 ID（跨 tab） */
    private val selectedIds = mutableSetOf<Long>()

    /**
     * Must equal one of the four keys used by setTab and showCurrentTab, because any other value
     * shows an empty list.
     */
    private var currentTab = "STORE_OWNER"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHqMemberPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvUsers.layoutManager = LinearLayoutManager(this)
        binding.rvUsers.adapter = adapter

        // tab 切换
        val activeColor = ContextCompat.getColor(this, R.color.gold_beige)
        val inactiveColor = ContextCompat.getColor(this, R.color.text_on_dark_dim)
        // Highlights only the chosen tab and rebinds the list; selections are left untouched.
        fun setTab(tab: String) {
            currentTab = tab
            binding.tabOwner.setTextColor(if (tab == "STORE_OWNER") activeColor else inactiveColor)
            binding.tabAreaMgr.setTextColor(if (tab == "AREA_MANAGER") activeColor else inactiveColor)
            binding.tabHqStaff.setTextColor(if (tab == "HQ_STAFF") activeColor else inactiveColor)
            binding.tabBoss.setTextColor(if (tab == "BOSS") activeColor else inactiveColor)
            showCurrentTab()
        }
        binding.tabOwner.setOnClickListener { setTab("STORE_OWNER") }
        binding.tabAreaMgr.setOnClickListener { setTab("AREA_MANAGER") }
        binding.tabHqStaff.setOnClickListener { setTab("HQ_STAFF") }
        binding.tabBoss.setOnClickListener { setTab("BOSS") }

        // 确认
        binding.btnConfirm.setOnClickListener {
            // Carries IDs picked on every tab, not just the visible one; an empty selection still
            // returns RESULT_OK with an empty array.
            val result = Intent().apply {
                putExtra(EXTRA_SELECTED_IDS, selectedIds.toLongArray())
            }
            setResult(RESULT_OK, result)
            finish()
        }

        loadUsers()
    }

    private fun loadUsers() {
        launchApi {
            val r = ApiClient.hqChat.listAvailableUsers()
            // Each group is parsed on its own, so a missing or malformed key leaves only that tab
            // empty.
            handleResult(r) { data ->
                if (data == null) return@handleResult
                // A blank storeName falls back to '#' plus storeId, e.g. storeId 12 shows "#12".
                allOwners = parseList(data["storeOwners"]) {
                    MemberItem(
                        num(it, "userId"), str(it, "name"),
                        "${str(it, "mobile")} | 门店: ${str(it, "storeName").ifBlank { "#${num(it, "storeId")}" }} | 店长ID: ${num(it, "userId")}",
                        "STORE_OWNER"
                    )
                }
                allAreaMgrs = parseList(data["areaManagers"]) {
                    MemberItem(
                        num(it, "userId"), str(it, "name"),
                        "区域: ${str(it, "region")} | ${str(it, "mobile")} | ID: ${num(it, "userId")}",
                        "AREA_MANAGER"
                    )
                }
                allHqStaff = parseList(data["hqStaff"]) {
                    MemberItem(
                        num(it, "userId"), str(it, "name"),
                        "职位: ${str(it, "jobTitle")} | ID: ${num(it, "userId")}",
                        "HQ_STAFF"
                    )
                }
                allBosses = parseList(data["bosses"]) {
                    MemberItem(
                        num(it, "userId"), str(it, "name"),
                        "老板 | ID: ${num(it, "userId")}",
                        "BOSS"
                    )
                }
                // Re-renders because the response may arrive after the user has already switched
                // tabs.
                showCurrentTab()
            }
        }
    }

    private fun showCurrentTab() {
        val list = when (currentTab) {
            "STORE_OWNER" -> allOwners
            "AREA_MANAGER" -> allAreaMgrs
            "HQ_STAFF" -> allHqStaff
            "BOSS" -> allBosses
            else -> emptyList()
        }
        // The items setter calls notifyDataSetChanged, so the whole list redraws.
        adapter.items = list
        updateCount()
    }

    private fun updateCount() {
        // Counts selections across all tabs, not just the rows shown.
        binding.tvSelectedCount.text = "已选: ${selectedIds.size}"
        binding.btnConfirm.text = "确定 (${selectedIds.size})"
    }

    private fun parseList(raw: Any?, mapper: (Map<*, *>) -> MemberItem): List<MemberItem> {
        // Input that is not a list gives an empty result, and elements that are not maps are
        // dropped.
        return (raw as? List<*>)?.filterIsInstance<Map<*, *>>()?.map(mapper) ?: emptyList()
    }

    private fun str(m: Map<*, *>, key: String): String = (m[key] as? String).orEmpty()
    /**
     * A missing or non-numeric value becomes 0, so entries without a userId share one ID and one
     * checked state; fractional numbers are truncated.
     */
    private fun num(m: Map<*, *>, key: String): Long = (m[key] as? Number)?.toLong() ?: 0L

    // ─── Adapter ─────────────────────────────────────────────

    private inner class UserAdapter : RecyclerView.Adapter<UserAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val cb: CheckBox = v.findViewById(R.id.cbSelect)
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvInfo: TextView = v.findViewById(R.id.tvInfo)
        }

        var items: List<MemberItem> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_hq_member_pick, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // A blank name shows '用户#' plus the ID instead.
            holder.tvName.text = item.name.ifBlank { "用户#${item.userId}" }
            holder.tvInfo.text = item.info
            // Clears the recycled holder's old listener first, so that setting isChecked does not
            // add or remove the previous row's ID.
            holder.cb.setOnCheckedChangeListener(null)
            holder.cb.isChecked = item.userId in selectedIds
            // The closure captures this row's item, so each toggle updates exactly one ID and then
            // the counters.
            holder.cb.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedIds.add(item.userId)
                else selectedIds.remove(item.userId)
                updateCount()
            }
            // A tap on the row toggles the checkbox, which fires the listener above, so all
            // selection logic stays in one place.
            holder.itemView.setOnClickListener {
                holder.cb.toggle()
            }
        }
    }
}
