/*
 * Shows mute appeals in a list whose source and controls depend on the signed-in role. Store-side
 * users load their own store's appeals and get a floating button that opens a reason dialog for
 * submitting a new one. Admin roles load all appeals and get approve and reject buttons on pending
 * rows. Every path, whether the first load, a pull-to-refresh, a submission or a review, ends by
 * calling load, which refills the shared items list that the adapter reads.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.MuteAppeal
import com.sydanix.v2.app.data.model.MuteAppealRequest
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

/** 禁言申诉：店主提交申诉；总部审核通过/拒绝。 */
class MuteAppealActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    /**
     * Read by the adapter and replaced in full on each successful load, so it always mirrors the
     * last server response.
     */
    private val items = mutableListOf<MuteAppeal>()

    /**
     * Recomputed on every read, and the role is uppercased first, so "boss" matches "BOSS"; a null
     * role gives null, which is not in the set, so the user is treated as store-side.
     */
    private val isAdmin: Boolean
        get() = TokenStore.role?.uppercase() in setOf("BOSS", "HQ_STAFF", "ADMIN")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "禁言申诉"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = Adapter()

        // Admins never get the submit button, so only the store-side branch can reach
        // showAppealDialog.
        if (!isAdmin) {
            binding.fab.visibility = View.VISIBLE
            binding.fab.setOnClickListener { showAppealDialog() }
        }
        binding.swipeRefresh.setOnRefreshListener { load() }
        // Pull-to-refresh and the first display share the same load path.
        load()
    }

    private fun load() {
        launchApi {
            // The role picks the endpoint: store-side users get the store-scoped list and admins
            // get the full list.
            val r = if (!isAdmin) ApiClient.admin.listStoreMuteAppeals() else ApiClient.admin.listMuteAppeals()
            // The spinner is cleared before the result is handled, so it stops whatever
            // handleResult then does.
            binding.swipeRefresh.isRefreshing = false
            handleResult(r) {
                items.clear()
                // A null page or null content becomes an empty list, which then shows the
                // empty-state text.
                items.addAll(it?.content ?: emptyList())
                // A full refresh is used because the whole list was replaced, not patched.
                binding.recycler.adapter?.notifyDataSetChanged()
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showAppealDialog() {
        // Multiplying by density turns dp into pixels; at density 2, 12dp becomes 24px, and toInt
        // truncates any fraction.
        val density = resources.displayMetrics.density
        val input = EditText(this).apply {
            hint = "请填写申诉原因"
            setTextColor(getColor(R.color.jc_ink_text))
            setHintTextColor(getColor(R.color.jc_text_2))
            textSize = 15f
            setLineSpacing(4f * density, 1f)
            minLines = 2
            gravity = android.view.Gravity.TOP
            val pad = (12 * density).toInt()
            setPadding(0, pad, 0, pad)
        }
        val container = FrameLayout(this).apply {
            setPadding((24 * density).toInt(), (8 * density).toInt(), (24 * density).toInt(), 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this).setTitle("发起禁言申诉").setView(container)
            .setPositiveButton("提交") { _, _ ->
                val reason = input.text.toString().trim()
                // A reason that is blank after trimming is rejected locally, and return leaves
                // only this click lambda, so no request is sent.
                if (reason.isEmpty()) { toast("请填写原因"); return@setPositiveButton }
                launchApi {
                    val r = ApiClient.admin.createStoreMuteAppeal(MuteAppealRequest(reason))
                    // Reloading after success makes the new appeal show up in the list.
                    handleResult(r) { toast("申诉已提交"); load() }
                }
            }
            .setNegativeButton("取消", null).show()
    }

    private fun doAction(id: Long, approve: Boolean) {
        launchApi {
            // The flag picks the endpoint, and the toast text and reload follow from the same
            // flag.
            val r = if (approve) ApiClient.admin.approveMuteAppeal(id) else ApiClient.admin.rejectMuteAppeal(id)
            handleResult(r) {
                toast(if (approve) "已通过" else "已拒绝")
                load()
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val actionRow: View = v.findViewById(R.id.actionRow)
            val btn1: MaterialButton = v.findViewById(R.id.btnAction1)
            val btn2: MaterialButton = v.findViewById(R.id.btnAction2)
        }
        override fun onCreateViewHolder(p: ViewGroup, vt: Int) = VH(
            LayoutInflater.from(p.context).inflate(R.layout.item_admin_simple, p, false)
        )
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val appeal = items[position]
            // Rows without a nickname fall back to a label built from the user id.
            h.tvTitle.text = appeal.nickname ?: "用户${appeal.userId}"
            h.tvStatus.text = appeal.status ?: ""
            h.tvSub.text = "${appeal.reason ?: ""}\n${appeal.createdAt ?: ""}"
            // The status comparison is exact and case-sensitive, so only rows with "PENDING" get
            // review buttons, and only for admins.
            if (isAdmin && appeal.status == "PENDING") {
                h.actionRow.visibility = View.VISIBLE
                h.btn1.visibility = View.VISIBLE; h.btn1.text = "通过"
                h.btn2.visibility = View.VISIBLE; h.btn2.text = "拒绝"
                // Listeners are set again on every bind because holders are recycled, and each one
                // captures this row's appeal id.
                h.btn1.setOnClickListener { doAction(appeal.id, true) }
                h.btn2.setOnClickListener { doAction(appeal.id, false) }
            } else {
                // Hiding the row here stops a recycled holder from keeping buttons from an earlier
                // pending appeal.
                h.actionRow.visibility = View.GONE
            }
        }
    }
}
