/*
 * Shows a checklist of members passed in by the caller, lets the user tick any subset, and returns
 * the chosen user ids as the activity result. onCreate builds one MemberItem per id from three
 * parallel Intent arrays and hands that same mutable list to MemberAdapter. Row and checkbox taps
 * flip the selected flag on that list directly, then call back into updateCount. The bulk buttons
 * rewrite every flag, redraw all rows and recount. startCall reads the flags once to build the
 * result.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydanix.v2.app.R
import com.sydanix.v2.app.databinding.ActivityVoiceCallPickerBinding
import com.sydanix.v2.app.ui.BaseActivity

/**
 * 语音通话成员选择页。
 *
 * 入参（Intent Extra）：
 *   EXTRA_MEMBER_IDS   LongArray 可选成员 userId 列表
 *   EXTRA_MEMBER_NAMES String[]  对应昵称
 *   EXTRA_MEMBER_ROLES String[]  对应角色（OWNER/ADMIN/MEMBER）
 *
 * 返回（setResult）：
 *   RESULT_SELECTED_IDS LongArray 已选 userId 列表
 */
class VoiceCallPickerActivity : BaseActivity() {

    /**
     * Extra keys shared with the launching screen; the caller must use the same strings to pass
     * members in and to read RESULT_SELECTED_IDS back.
     */
    companion object {
        const val EXTRA_MEMBER_IDS   = "member_ids"
        const val EXTRA_MEMBER_NAMES = "member_names"
        const val EXTRA_MEMBER_ROLES = "member_roles"
        const val RESULT_SELECTED_IDS = "selected_ids"
    }

    /**
     * selected is a var because both the activity and the adapter toggle it in place; it is the
     * only record of what is chosen.
     */
    data class MemberItem(
        val userId:   Long,
        val nickname: String,
        val role:     String?,      // OWNER / ADMIN / MEMBER
        var selected: Boolean = false
    )

    private lateinit var binding: ActivityVoiceCallPickerBinding
    /**
     * This exact instance is given to the adapter, so counts taken here always see the adapter's
     * edits without copying.
     */
    private val memberList = mutableListOf<MemberItem>()
    private lateinit var adapter: MemberAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor    = getColor(R.color.jc_paper)
        window.navigationBarColor = getColor(R.color.jc_paper)

        binding = ActivityVoiceCallPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 解析传入成员
        val ids   = intent.getLongArrayExtra(EXTRA_MEMBER_IDS)   ?: longArrayOf()
        // Missing arrays become empty, so a launch with no ids shows an empty list rather than
        // crashing.
        val names = intent.getStringArrayExtra(EXTRA_MEMBER_NAMES) ?: arrayOf()
        val roles = intent.getStringArrayExtra(EXTRA_MEMBER_ROLES) ?: arrayOf()

        // Only ids set the row count: with ids [7, 9] and names ["A"], the second row falls back
        // to "用户9", surplus names or roles are ignored, and a missing role is null.
        for (i in ids.indices) {
            memberList.add(
                MemberItem(
                    userId   = ids[i],
                    nickname = names.getOrElse(i) { "用户${ids[i]}" },
                    role     = roles.getOrNull(i)
                )
            )
        }

        adapter = MemberAdapter(memberList) { updateCount() }
        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter

        // 按钮绑定
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSelectAll.setOnClickListener { setAll(true) }
        binding.btnDeselectAll.setOnClickListener { setAll(false) }
        binding.btnInvert.setOnClickListener { invertAll() }
        binding.btnStartCall.setOnClickListener { startCall() }

        // The list starts with nothing selected, so this first call disables and dims the start
        // button.
        updateCount()
    }

    /**
     * With 3 of 5 ticked, the label reads "已选 3 人" and the button is enabled at full opacity; at 0
     * it is disabled at half opacity.
     */
    private fun updateCount() {
        val count = memberList.count { it.selected }
        binding.tvSelectedCount.text = "已选 $count 人"
        binding.btnStartCall.text = if (count > 0) "发起语音通话（$count 人）" else "发起语音通话"
        binding.btnStartCall.isEnabled = count > 0
        binding.btnStartCall.alpha = if (count > 0) 1f else 0.5f
    }

    private fun setAll(checked: Boolean) {
        memberList.forEach { it.selected = checked }
        // Every row may have changed, so all bound checkboxes must be redrawn or they would show
        // stale ticks.
        adapter.notifyDataSetChanged()
        updateCount()
    }

    private fun invertAll() {
        // Flips each row independently: ticks on rows 1 and 3 of 4 move to rows 2 and 4.
        memberList.forEach { it.selected = !it.selected }
        adapter.notifyDataSetChanged()
        updateCount()
    }

    private fun startCall() {
        val selectedIds = memberList.filter { it.selected }.map { it.userId }.toLongArray()
        // This guard still applies if startCall runs while nothing is selected.
        if (selectedIds.isEmpty()) {
            Toast.makeText(this, "请至少选择一位成员", Toast.LENGTH_SHORT).show()
            return
        }
        // The ids keep the input order, not the order in which rows were tapped.
        setResult(RESULT_OK, Intent().putExtra(RESULT_SELECTED_IDS, selectedIds))
        finish()
    }

    // ── RecyclerView Adapter ──────────────────────────────────────────────

    class MemberAdapter(
        private val items: List<MemberItem>,
        private val onChanged: () -> Unit
    ) : RecyclerView.Adapter<MemberAdapter.VH>() {

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The cast needs the item layout's root to be a LinearLayout, or the cast throws when
             * rows are created.
             */
            val root: LinearLayout  = view as LinearLayout
            val cb: CheckBox        = view.findViewById(R.id.cbSelect)
            val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
            val tvName: TextView    = view.findViewById(R.id.tvName)
            val tvRole: TextView    = view.findViewById(R.id.tvRole)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_call_member, parent, false)
            return VH(v)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.tvName.text = item.nickname
            holder.cb.isChecked = item.selected

            // 角色标签
            if (!item.role.isNullOrBlank() && item.role != "MEMBER") {
                holder.tvRole.visibility = View.VISIBLE
                holder.tvRole.text = when (item.role) {
                    "OWNER" -> "群主"
                    "ADMIN" -> "管理员"
                    else    -> item.role
                }
            } else {
                holder.tvRole.visibility = View.GONE
            }

            // Listeners are reattached on every bind so a recycled holder acts on the item at its
            // current position.
            holder.root.setOnClickListener {
                item.selected = !item.selected
                holder.cb.isChecked = item.selected
                onChanged()
            }
            // Only click listeners update the item, so setting isChecked at bind time changes no
            // data.
            holder.cb.setOnCheckedChangeListener(null)
            holder.cb.setOnClickListener {
                // The CheckBox has already toggled itself before this click runs, so isChecked
                // holds the new state.
                item.selected = holder.cb.isChecked
                onChanged()
            }
        }
    }
}
