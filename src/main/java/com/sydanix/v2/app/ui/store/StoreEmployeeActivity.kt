/*
 * Shows a store's employees, adds an employee by phone number and removes one after confirmation.
 * loadEmployees fetches the list through ApiClient.store inside launchApi, and handleResult passes
 * it on to the adapter, the summary text and the empty-state view. The add and remove dialogs each
 * call the API and reload the list when it succeeds. The adapter holds the rows as plain maps and
 * hands remove clicks back through its onRemoveClick callback, which onCreate assigns.
 */
package com.sydanix.v2.app.ui.store

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityStoreEmployeesBinding
import com.sydanix.v2.app.ui.BaseActivity

class StoreEmployeeActivity : BaseActivity() {

    private lateinit var binding: ActivityStoreEmployeesBinding
    private val adapter = EmployeeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreEmployeesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvEmployees.layoutManager = LinearLayoutManager(this)
        binding.rvEmployees.adapter = adapter

        // The adapter has no reference to the activity, so remove clicks reach the confirmation
        // dialog only through this callback.
        adapter.onRemoveClick = { emp -> confirmRemove(emp) }

        binding.fabAdd.setOnClickListener { showAddDialog() }

        loadEmployees()
    }

    override fun onResume() {
        super.onResume()
        // On first start this runs right after the load in onCreate, so the list is fetched twice;
        // after that it refreshes whenever the screen comes back into view.
        loadEmployees()
    }

    fun loadEmployees() {
        launchApi {
            val result = ApiClient.store.listEmployees()
            handleResult(result) { list ->
                val employees = list ?: emptyList()
                adapter.items = employees
                binding.textSummary.text = "共 ${employees.size} 位员工"
                binding.textEmpty.visibility = if (employees.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showAddDialog() {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
        }
        val input = EditText(this).apply {
            hint = "请输入客户手机号"
            inputType = InputType.TYPE_CLASS_PHONE
            maxLines = 1
        }
        layout.addView(input)

        AlertDialog.Builder(this)
            .setTitle("添加门店员工")
            .setMessage("将该手机号对应的客户设置为门店员工，同时自动建立员工群")
            .setView(layout)
            .setPositiveButton("确认添加") { _, _ ->
                val mobile = input.text.toString().trim()
                // Only the length is checked: an 11-digit "13800000000" passes, while a 7-digit
                // "1380000" is rejected. Either way the positive button closes the dialog, so a
                // rejected number has to be typed again.
                if (mobile.length < 11) { toast("请输入正确的手机号"); return@setPositiveButton }
                doAddEmployee(mobile)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doAddEmployee(mobile: String) {
        launchApi {
            val result = ApiClient.store.addEmployee(mapOf("mobile" to mobile))
            handleResult(result) { body ->
                val nickname = body?.get("nickname")?.toString() ?: "员工"
                toast("已添加员工：$nickname")
                loadEmployees()
            }
        }
    }

    private fun confirmRemove(emp: Map<String, Any?>) {
        val nickname = emp["nickname"]?.toString() ?: "员工"
        // The publicId shown in brackets is left blank when it is missing.
        val publicId = emp["publicId"]?.toString() ?: ""
        AlertDialog.Builder(this)
            .setTitle("移除员工")
            .setMessage("确定将 $nickname（$publicId）从门店员工中移除？移除后将变为普通用户。")
            .setPositiveButton("确定移除") { _, _ ->
                val userId = (emp["userId"] as? Number)?.toLong() ?: return@setPositiveButton
                doRemoveEmployee(userId)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doRemoveEmployee(userId: Long) {
        launchApi {
            val result = ApiClient.store.removeEmployee(userId)
            // Success is signalled only by reaching this block; the response body itself is not
            // used.
            handleResult(result) { _ ->
                toast("已移除")
                loadEmployees()
            }
        }
    }

    private class EmployeeAdapter : RecyclerView.Adapter<EmployeeAdapter.VH>() {
        var items: List<Map<String, Any?>> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var onRemoveClick: ((Map<String, Any?>) -> Unit)? = null

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvAvatar:   TextView = view.findViewById(R.id.text_avatar)
            val tvNickname: TextView = view.findViewById(R.id.text_nickname)
            val tvInfo:     TextView = view.findViewById(R.id.text_info)
            val btnRemove:  TextView = view.findViewById(R.id.btn_remove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_employee, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val emp      = items[position]
            val nickname = emp["nickname"]?.toString() ?: "员工"
            val publicId = emp["publicId"]?.toString() ?: ""
            val mobile   = emp["mobile"]?.toString() ?: ""
            // The avatar shows the nickname's first character, so "张三" becomes "张".
            holder.tvAvatar.text   = nickname.take(1)
            holder.tvNickname.text = nickname
            holder.tvInfo.text     = "ID: $publicId · $mobile"
            // The listener is set again on every bind so that a recycled holder removes the row it
            // now shows.
            holder.btnRemove.setOnClickListener { onRemoveClick?.invoke(emp) }
        }

        override fun getItemCount() = items.size
    }
}
