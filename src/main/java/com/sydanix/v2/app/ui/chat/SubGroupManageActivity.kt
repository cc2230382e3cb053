/*
 * Shows the sub-groups under one parent group with summary counts, and lets the user create a
 * sub-group or open the member assignment screen for one. onCreate reads the parent group id from
 * the intent and closes the screen if it is missing. loadData then fetches the stats and the
 * sub-group list, turns the loose maps into SubGroupItem rows and hands them to the adapter.
 * Creating a sub-group first fetches the store's employees, builds a dialog in code with a name
 * field and one checkbox per employee, sends the name and checked user ids, and reloads. Each
 * row's assign button calls back into openAssign.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivitySubGroupManageBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

/**
 * 子群管理页面。
 *
 * 职责：
 *  - 展示所有子群及其成员数、管理员列表
 *  - 创建子群（可选管理员）
 *  - 跳转到子群分配页（SubGroupAssignActivity）
 */
class SubGroupManageActivity : BaseActivity() {

    companion object {
        /**
         * Callers must put the parent group id under this key; a missing or zero value makes the
         * screen close at once.
         */
        const val EXTRA_GROUP_ID = "group_id"
    }

    private lateinit var binding: ActivitySubGroupManageBinding
    /**
     * Stays 0 until onCreate reads the intent; every API call here uses it, and onResume reloads
     * only when it is positive.
     */
    private var parentGroupId = 0L
    private var subGroups: List<SubGroupItem> = emptyList()
    private val adapter = SubGroupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The chat theme is applied before super.onCreate so it is in effect when the window and
        // views are created.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySubGroupManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getLongExtra falls back to 0 when the extra is absent, so a missing id and an explicit 0
        // are rejected the same way.
        parentGroupId = intent.getLongExtra(EXTRA_GROUP_ID, 0)
        if (parentGroupId == 0L) {
            toast("群组ID无效")
            // Returning right after finish() stops any listener or request from being set up for
            // an invalid group.
            finish(); return
        }

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvSubGroups.layoutManager = LinearLayoutManager(this)
        binding.rvSubGroups.adapter = adapter

        binding.btnCreateSubGroup.setOnClickListener { showCreateSubGroupDialog() }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means changes made on the assignment screen show up when the
        // user comes back.
        if (parentGroupId > 0) loadData()
    }

    /**
     * Runs the stats request and then the list request in one launchApi block; each result is
     * rendered on its own, and null stats leave the counters as they were.
     */
    private fun loadData() = launchApi {
        // 1) 统计信息
        val statsResult = ApiClient.chat.getSubGroupStats(parentGroupId)
        handleResult(statsResult) { stats ->
            if (stats != null) renderStats(stats)
        }

        // 2) 子群列表
        val listResult = ApiClient.chat.listSubGroups(parentGroupId)
        handleResult(listResult) { rawList ->
            subGroups = parseSubGroups(rawList ?: emptyList())
            adapter.items = subGroups
            binding.tvEmptySubGroups.visibility = if (subGroups.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun renderStats(stats: Map<String, Any?>) {
        binding.tvTotalMembers.text = "${num(stats, "totalMembers")}"
        binding.tvAssignedCount.text = "${num(stats, "assignedCount")}"
        binding.tvUnassignedCount.text = "${num(stats, "unassignedCount")}"
    }

    /**
     * Rows without a numeric id are dropped, a missing name becomes "子群" and a missing count
     * becomes 0. Admins with a nickname are joined with "、", so [{nickname: A}, {nickname: B}, {}]
     * gives "A、B".
     */
    private fun parseSubGroups(raw: List<Map<String, Any?>>): List<SubGroupItem> {
        return raw.mapNotNull { row ->
            val id = (row["id"] as? Number)?.toLong() ?: return@mapNotNull null
            val name = row["name"]?.toString() ?: "子群"
            val memberCount = (row["memberCount"] as? Number)?.toInt() ?: 0
            @Suppress("UNCHECKED_CAST")
            val admins = row["admins"] as? List<Map<String, Any>>
            val adminNames = admins?.mapNotNull { it["nickname"]?.toString() }?.joinToString("、") ?: ""
            SubGroupItem(id, name, memberCount, adminNames)
        }
    }

    private fun showCreateSubGroupDialog() {
        // 先获取门店员工列表
        launchApi {
            val empResult = ApiClient.chat.getStoreEmployees(parentGroupId)
            handleResult(empResult) { empList ->
                val employees = empList ?: emptyList<Map<String, Any>>()
                // The dialog needs an Activity context and must be shown on the main thread, so it
                // is posted there from the request callback.
                runOnUiThread { showCreateDialogWithEmployees(employees) }
            }
        }
    }

    private fun showCreateDialogWithEmployees(employees: List<Map<String, Any?>>) {
        // Sizes are in dp and converted to pixels; at density 2.0, 24dp of padding becomes 48px.
        val dp = resources.displayMetrics.density
        val padding = (24 * dp).toInt()

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, (16 * dp).toInt(), padding, (8 * dp).toInt())
        }

        // 输入子群名
        val etName = EditText(this).apply {
            hint = "输入子群名称"
            setTextColor(0xFF2A2A28.toInt())
            setHintTextColor(0xFF8C8A82.toInt())
        }
        container.addView(etName)

        // 员工选择列表（管理员候选）
        val employeeItems = employees.map { e ->
            EmployeePickItem(
                userId = (e["userId"] as? Number)?.toLong() ?: 0L,
                label = "${e["nickname"]?.toString() ?: "员工"}" +
                        (e["mobile"]?.toString()?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "")
            )
        }.filter { it.userId > 0 }

        val checkBoxes = mutableListOf<CheckBox>()
        // With no candidates, the dialog has only the name field, checkBoxes stays empty and the
        // sub-group is created with no admins.
        if (employeeItems.isNotEmpty()) {
            val tvHint = TextView(this).apply {
                text = "选择管理员（可选）"
                setTextColor(0xFF5C5A55.toInt())
                textSize = 13f
                setPadding(0, (12 * dp).toInt(), 0, (8 * dp).toInt())
            }
            container.addView(tvHint)

            // A fixed height of 200dp keeps a long employee list scrolling inside the dialog
            // rather than stretching it.
            val scrollView = ScrollView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (200 * dp).toInt()
                )
            }
            val scrollContainer = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
            }

            for (item in employeeItems) {
                val cb = CheckBox(this).apply {
                    text = item.label
                    setTextColor(0xFFE0E0E0.toInt())
                    buttonTintList = ColorStateList.valueOf(0xFF5A8A5C.toInt())
                    // The tag carries the employee's userId so the create button can map checked
                    // boxes back to ids.
                    tag = item.userId
                }
                checkBoxes.add(cb)
                scrollContainer.addView(cb)
            }
            scrollView.addView(scrollContainer)
            container.addView(scrollView)
        }

        AlertDialog.Builder(this)
            .setTitle("创建子群")
            .setView(container)
            .setPositiveButton("创建") { _, _ ->
                val name = etName.text.toString().trim()
                // A blank name shows a toast and sends nothing; the default positive button still
                // closes the dialog.
                if (name.isBlank()) { toast("群名不能为空"); return@setPositiveButton }
                val adminIds = checkBoxes.filter { it.isChecked }.mapNotNull { it.tag as? Long }
                createSubGroup(name, adminIds)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Sends the name and the admin ids, which may be an empty list; on success it shows a toast
     * and reloads the stats and the list.
     */
    private fun createSubGroup(name: String, adminUserIds: List<Long>) = launchApi {
        val body = mapOf<String, Any>(
            "name" to name,
            "adminUserIds" to adminUserIds
        )
        val result = ApiClient.chat.createSubGroup(parentGroupId, body)
        handleResult(result) {
            toast("子群创建成功")
            loadData() // 刷新列表
        }
    }

    private fun openAssign(sub: SubGroupItem) {
        // These extra keys are string literals that the assignment screen has to read under the
        // same names.
        val intent = Intent(this, SubGroupAssignActivity::class.java).apply {
            putExtra("parent_group_id", parentGroupId)
            putExtra("sub_group_id", sub.id)
            putExtra("sub_group_name", sub.name)
        }
        startActivity(intent)
    }

    /**
     * A missing or non-numeric value shows as 0, and fractions are cut off by toInt, so 3.7
     * becomes 3.
     */
    private fun num(m: Map<String, Any?>, key: String): Int =
        (m[key] as? Number)?.toInt() ?: 0

    // ─── Adapter ───

    data class SubGroupItem(
        val id: Long,
        val name: String,
        val memberCount: Int,
        val adminNames: String
    )

    private data class EmployeePickItem(val userId: Long, val label: String)

    /**
     * Declared as an inner class so row clicks can call the activity's openAssign.
     */
    private inner class SubGroupAdapter : RecyclerView.Adapter<SubGroupAdapter.VH>() {
        /**
         * Assigning a new list redraws every row at once; there is no item-level diffing.
         */
        var items: List<SubGroupItem> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sub_group, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.tvName.text = item.name
            holder.tvCount.text = "${item.memberCount} 人"

            // The admin line is hidden when no admin has a nickname, so rows without admins take
            // up less height.
            if (item.adminNames.isNotBlank()) {
                holder.tvAdmins.visibility = View.VISIBLE
                holder.tvAdmins.text = "管理: ${item.adminNames}"
            } else {
                holder.tvAdmins.visibility = View.GONE
            }

            // The listener is set again on every bind, so a recycled holder always opens the item
            // it currently shows.
            holder.btnAssign.setOnClickListener { openAssign(item) }
        }

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvName: TextView = v.findViewById(R.id.tvSubGroupName)
            val tvCount: TextView = v.findViewById(R.id.tvMemberCount)
            val tvAdmins: TextView = v.findViewById(R.id.tvAdmins)
            val btnAssign: MaterialButton = v.findViewById(R.id.btnAssignMembers)
        }
    }
}
