/*
 * Lets the user choose members of a parent group who belong to no sub-group yet and assign them to
 * one sub-group. onCreate reads the group ids from the intent and wires up the list, the
 * select-all box and the random-pick and confirm buttons. It then fetches the unassigned count and
 * the first page of members, and further pages are appended as the user scrolls. allMembers and
 * selectedIds are the shared state that the adapter, the select-all box and the confirm button all
 * read, so every change to them is followed by notifyDataSetChanged, updateSelectAllState and
 * updateConfirmButton. Confirming sends the selected ids to the server and closes the screen on
 * success.
 */
package com.sydanix.v2.app.ui.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivitySubGroupAssignBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

/**
 * 成员分配
 * - 批量随机分配：输入数字，从加载列表中随机选取N人
 * - 未分配成员从服务端分页加载
 * - 全选只作用于已加载成员
 */
class SubGroupAssignActivity : BaseActivity() {

    private lateinit var binding: ActivitySubGroupAssignBinding
    private val adapter = MemberAdapter()

    private var parentGroupId = 0L
    private var subGroupId = 0L
    private var subGroupName = ""

    private val allMembers = mutableListOf<UnassignedMember>()
    /**
     * Holds user ids only. Every path that adds to it takes ids from allMembers, and resetAndLoad
     * clears it, so it only refers to loaded members.
     */
    private val selectedIds = mutableSetOf<Long>()

    /**
     * Index of the next page to request, starting at 0. It advances only after a page arrives that
     * is not the last.
     */
    private var currentPage = 0
    private var pageSize = 50
    private var isLoading = false
    private var isLastPage = false
    private var totalUnassigned = 0

    /**
     * Set while updateSelectAllState changes the box from code, so the listener skips its work.
     * Without it, unchecking one of 3 selected members would turn the box off and clear the other
     * 2 as well.
     */
    private var selectAllUpdating = false

    companion object {
        const val EXTRA_PARENT_GROUP_ID = "parent_group_id"
        const val EXTRA_SUB_GROUP_ID = "sub_group_id"
        const val EXTRA_SUB_GROUP_NAME = "sub_group_name"
    }

    data class UnassignedMember(
        val userId: Long,
        val nickname: String,
        val publicId: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySubGroupAssignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        parentGroupId = intent.getLongExtra(EXTRA_PARENT_GROUP_ID, 0L)
        subGroupId = intent.getLongExtra(EXTRA_SUB_GROUP_ID, 0L)
        subGroupName = intent.getStringExtra(EXTRA_SUB_GROUP_NAME) ?: "子群"

        /**
         * Missing extras read as 0, so the screen closes if either id is absent.
         */
        if (parentGroupId == 0L || subGroupId == 0L) {
            toast("参数无效")
            finish()
            return
        }

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvAssignTitle.text = "分配到: $subGroupName"

        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter

        binding.cbSelectAll.setOnCheckedChangeListener { _, checked ->
            if (selectAllUpdating) return@setOnCheckedChangeListener
            // Select-all covers only loaded members. Members on pages not yet fetched stay
            // unselected.
            if (checked) {
                selectedIds.clear()
                selectedIds.addAll(allMembers.map { it.userId })
            } else {
                selectedIds.clear()
            }
            adapter.notifyDataSetChanged()
            updateConfirmButton()
        }

        binding.btnBatchRandom.setOnClickListener { showBatchRandomDialog() }
        binding.btnConfirmAssign.setOnClickListener { confirmAssign() }

        val lm = binding.rvMembers.layoutManager as LinearLayoutManager
        binding.rvMembers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page only on downward scrolls, when no request is running and
                // more pages remain. With 50 items, last visible position 45 meets 45 >= 50 - 5
                // and triggers the load.
                if (dy <= 0 || isLoading || isLastPage) return
                val total = lm.itemCount
                val last = lm.findLastVisibleItemPosition()
                if (last >= total - 5) {
                    loadMembers(append = true)
                }
            }
        })

        loadUnassignedCount()
        resetAndLoad()
    }

    private fun loadUnassignedCount() {
        launchApi {
            val result = ApiClient.chat.getSubGroupStats(parentGroupId)
            handleResult(result) { data ->
                @Suppress("UNCHECKED_CAST")
                val map = data as? Map<String, Any?>
                // A missing or non-numeric count becomes 0, which makes the random-pick dialog
                // refuse to open.
                totalUnassigned = (map?.get("unassignedCount") as? Number)?.toInt() ?: 0
                binding.tvUnassignedHint.text = "未分配成员: $totalUnassigned 人"
            }
        }
    }

    private fun resetAndLoad() {
        currentPage = 0
        isLastPage = false
        allMembers.clear()
        selectedIds.clear()
        adapter.notifyDataSetChanged()
        updateSelectAllState()
        updateConfirmButton()
        loadMembers(append = false)
    }

    private fun loadMembers(append: Boolean) {
        // Prevents overlapping requests. The flag is cleared in the finally block even if the call
        // throws.
        if (isLoading || isLastPage) return
        isLoading = true
        if (!append) binding.progressLoading.visibility = View.VISIBLE

        launchApi {
            try {
                val result = ApiClient.chat.getUnassignedMembers(parentGroupId, currentPage, pageSize)
                handleResult(result) { data ->
                    if (data == null) return@handleResult
                    @Suppress("UNCHECKED_CAST")
                    val map = data as Map<String, Any?>
                    val total = (map["total"] as? Number)?.toInt() ?: 0
                    // A positive page total overwrites the stats count. A zero or missing total
                    // keeps the earlier value.
                    if (total > 0) totalUnassigned = total
                    binding.tvUnassignedHint.text = "未分配成员: $totalUnassigned 人"
                    @Suppress("UNCHECKED_CAST")
                    val items = (map["items"] as? List<Map<String, Any?>>).orEmpty()
                    val parsed = items.mapNotNull { m ->
                        val uid = (m["userId"] as? Number)?.toLong() ?: return@mapNotNull null
                        UnassignedMember(
                            userId = uid,
                            nickname = m["nickname"]?.toString() ?: "用户$uid",
                            publicId = m["publicId"]?.toString() ?: ""
                        )
                    }
                    if (append) {
                        // Ids already in the list are skipped, so the same member never appears
                        // twice when pages overlap.
                        val existingIds = allMembers.map { it.userId }.toSet()
                        allMembers.addAll(parsed.filter { it.userId !in existingIds })
                    } else {
                        allMembers.clear()
                        allMembers.addAll(parsed)
                    }
                    // Paging stops on an empty page or once the loaded count reaches the total.
                    // With total 120 and size 50, pages 0 and 1 give 100 and page 2 gives 20,
                    // ending at 120. A total of 0 makes the first page the last.
                    isLastPage = parsed.isEmpty() || allMembers.size >= total
                    if (!isLastPage) currentPage++
                    adapter.notifyDataSetChanged()
                    updateSelectAllState()
                    updateConfirmButton()
                }
            } finally {
                isLoading = false
                binding.progressLoading.visibility = View.GONE
            }
        }
    }

    private fun updateSelectAllState() {
        selectAllUpdating = true
        // Checked only when every loaded member is selected. An empty list leaves it unchecked.
        binding.cbSelectAll.isChecked = allMembers.isNotEmpty() && selectedIds.size == allMembers.size
        selectAllUpdating = false
    }

    private fun updateConfirmButton() {
        val count = selectedIds.size
        binding.btnConfirmAssign.text = "确认分配 ($count)"
        // The button stays disabled while nothing is selected.
        binding.btnConfirmAssign.isEnabled = count > 0
    }

    // ── 批量随机分配 ──────────────────────────────────────────────────────────

    private fun showBatchRandomDialog() {
        // Depends on totalUnassigned, which comes from the stats call or a page total.
        if (totalUnassigned == 0) { toast("暂无未分配成员"); return }
        val density = resources.displayMetrics.density
        val padPx = (24 * density).toInt()
        val et = EditText(this).apply {
            hint = "输入人数"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setTextColor(0xFF2A2A28.toInt())
            setHintTextColor(0xFF8C8A82.toInt())
            setPadding(padPx, (12 * density).toInt(), padPx, (12 * density).toInt())
        }
        AlertDialog.Builder(this)
            .setTitle("随机分配")
            .setMessage("从已加载的未分配成员中随机选取并分配")
            .setView(et)
            .setPositiveButton("确定") { _, _ ->
                val n = et.text.toString().trim().toIntOrNull() ?: 0
                // Blank or non-numeric input parses to 0 and is rejected here.
                if (n <= 0) { toast("请输入有效人数"); return@setPositiveButton }
                batchRandomAssign(n)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun batchRandomAssign(n: Int) {
        if (allMembers.isEmpty()) { toast("请先滚动加载成员列表"); return }
        // Picks from loaded members only, replacing any earlier selection. n is capped at the list
        // size, so asking for 50 with 30 loaded selects all 30.
        val shuffled = allMembers.map { it.userId }.shuffled()
        val picked = shuffled.take(n.coerceAtMost(shuffled.size))
        if (picked.isEmpty()) { toast("没有可分配的成员"); return }
        selectedIds.clear()
        selectedIds.addAll(picked)
        adapter.notifyDataSetChanged()
        updateSelectAllState()
        updateConfirmButton()
        toast("已随机选中 ${picked.size} 人，请点击确认分配")
    }

    private fun confirmAssign() {
        if (selectedIds.isEmpty()) { toast("请选择成员"); return }
        // The positive button passes a copy of the selection taken when it is clicked.
        AlertDialog.Builder(this)
            .setTitle("确认分配")
            .setMessage("将 ${selectedIds.size} 位成员分配到「$subGroupName」？")
            .setPositiveButton("确定") { _, _ -> doAssign(selectedIds.toList()) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doAssign(userIds: List<Long>) {
        // Disabled while the request runs. It is re-enabled after handleResult returns, and on
        // success the screen is already finishing.
        binding.btnConfirmAssign.isEnabled = false
        launchApi {
            val result = ApiClient.chat.assignSubGroupMembers(subGroupId, mapOf("userIds" to userIds))
            handleResult(result) { data ->
                @Suppress("UNCHECKED_CAST")
                val map = data as? Map<String, Any?>
                // Falls back to the number of ids sent when the response has no numeric "added"
                // field.
                val added = (map?.get("added") as? Number)?.toInt() ?: userIds.size
                toast("已分配 $added 位成员")
                finish()
            }
            binding.btnConfirmAssign.isEnabled = true
        }
    }

    /**
     * Reads allMembers and selectedIds directly, so it must be notified after every change to
     * either.
     */
    private inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val cb: CheckBox = v.findViewById(R.id.cbSelect)
            val tvNickname: TextView = v.findViewById(R.id.tvNickname)
            val tvPublicId: TextView = v.findViewById(R.id.tvPublicId)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_unassigned_member, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val m = allMembers[position]
            holder.tvNickname.text = m.nickname
            if (m.publicId.isNotBlank()) {
                holder.tvPublicId.visibility = View.VISIBLE
                holder.tvPublicId.text = "ID: ${m.publicId}"
            } else {
                holder.tvPublicId.visibility = View.GONE
            }
            // Detaching first stops a recycled holder's old listener from firing for the previous
            // member when the checked state is set.
            holder.cb.setOnCheckedChangeListener(null)
            holder.cb.isChecked = m.userId in selectedIds
            // Each toggle updates selectedIds, then re-syncs the select-all box under its guard
            // and refreshes the button count.
            holder.cb.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedIds.add(m.userId) else selectedIds.remove(m.userId)
                updateSelectAllState()
                updateConfirmButton()
            }
            // Tapping the row toggles the checkbox, which runs the listener above.
            holder.itemView.setOnClickListener { holder.cb.toggle() }
        }

        override fun getItemCount() = allMembers.size
    }
}
