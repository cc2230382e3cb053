/*
 * Shows a paged list of orders, fetched from an endpoint chosen by the signed-in role or by a user
 * id passed in the intent, with status tabs, a store spinner for admin roles, pull-to-refresh and
 * loading of more pages on scroll. Every load goes through loadOrders, which reads the shared
 * fields currentStatus, currentPage, planId, storeFilterId and the mode flags, so callers set
 * those fields first and then call it. For admin roles, the active plan must be fetched before the
 * admin order query can run. Store roles also get a scan button that checks a QR pickup code
 * locally and then sends it for verification.
 */
package com.sydanix.v2.app.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.ActivityOrderListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.OrderAdapter
import com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class OrderListActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderListBinding
    private val adapter = OrderAdapter()

    private var currentStatus: String? = null
    /**
     * Zero-based page index: page 0 replaces the list and higher pages append to it.
     */
    private var currentPage = 0
    /**
     * Lets only one load run at a time; a tab, store or refresh load asked for during a load sets
     * reloadAsked and runs once the running one ends.
     */
    private var isLoading = false
    private var reloadAsked = false
    private var isLastPage = false
    /**
     * Stays 0 until loadActivePlan finds an active plan; while it is 0, admin users fall through
     * to the general listOrders branch.
     */
    private var planId: Long = 0L
    private var isAdminMode = false
    /**
     * A null value means no store filter; it is set from the spinner.
     */
    private var storeFilterId: Long? = null
    private var isStoreMode = false
    private var isUserFilterMode = false
    private var filterUserId: Long = 0L

    // 门店 ID -> 名称 映射，用于 Spinner
    private val storeMap = mutableListOf<Pair<Long?, String>>()

    // 扫码取货核销 launcher
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { code ->
            // 前端先做一轮格式校验，避免无效扫码发 API 请求
            verifyPickupByCode(code.trim())
        }
    }

    /**
     * The order matters because a tab's position indexes this list: first is the status sent to
     * the API (null sends no filter) and second is the tab label.
     */
    private val statusTabs: List<Pair<String?, String>> = listOf(
        null to "全部",
        "PENDING_PAY" to "待支付",
        "PENDING_SHIP" to "待发货",
        "PENDING_PICKUP" to "待核销",
        "COMPLETED" to "已完成",
        "CLOSED" to "已关闭"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // RecyclerView
        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        binding.rvOrders.adapter = adapter

        // Tab 状态筛选
        statusTabs.forEach { (_, label) ->
            binding.tabStatus.addTab(binding.tabStatus.newTab().setText(label))
        }
        binding.tabStatus.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val index = tab?.position ?: 0
                // Position 0 maps to a null status, so the "全部" tab requests every status.
                currentStatus = statusTabs.getOrNull(index)?.first
                currentPage = 0
                loadOrders()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Reselecting the current tab reloads the first page with the same status.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                currentPage = 0
                loadOrders()
            }
        })

        // 点击跳转详情
        adapter.onItemClick = { order ->
            startActivity(Intent(this, OrderDetailActivity::class.java).apply {
                putExtra("order_id", order.id)
            })
        }

        // 下拉刷新
        binding.swipeRefresh.setOnRefreshListener {
            currentPage = 0
            // Clearing isLastPage lets scroll paging start again after a refresh.
            isLastPage = false
            loadOrders()
        }

        // 分页加载更多
        val layoutManager = binding.rvOrders.layoutManager as LinearLayoutManager
        binding.rvOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and nothing happens while a load is running or once
                // the last page has arrived.
                if (dy <= 0 || isLoading || isLastPage) return
                val totalItems = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Prefetches when the last visible item is within three of the end; for example,
                // with 20 items, seeing position 17 requests the next page.
                if (lastVisible >= totalItems - 3) {
                    currentPage++
                    loadOrders()
                }
            }
        })

        // 用户过滤模式
        filterUserId = intent.getLongExtra("filter_user_id", 0L)
        // An extra of 0 means it is absent; user filter mode takes priority over every role branch
        // in loadOrders.
        if (filterUserId > 0) {
            isUserFilterMode = true
            val title = intent.getStringExtra("title") ?: "用户订单"
            binding.toolbar.title = title
            binding.layoutStoreFilter.visibility = View.GONE
        }

        // 根据角色调整视图
        initRoleBasedView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the first one after onCreate and the return from a detail
        // screen, reloads from page 0.
        currentPage = 0
        isLastPage = false
        loadOrders()
    }

    private fun initRoleBasedView() {
        // The role is compared in upper case; a missing role becomes an empty string and falls to
        // the personal-orders branch.
        val role = TokenStore.role?.uppercase() ?: ""

        when {
            // 管理员模式
            role == "BOSS" || role == "HQ_STAFF" || role == "ADMIN" || role == "REGIONAL_MANAGER" -> {
                isAdminMode = true
                binding.toolbar.title = "订单管理 (全部门店)"
                binding.layoutStoreFilter.visibility = View.VISIBLE
                loadStoresForFilter()
            }
            // 门店模式
            role == "STORE_OWNER" || role == "STORE_MANAGER" || role == "AREA_MANAGER" -> {
                isStoreMode = true
                binding.toolbar.title = "门店订单"
                binding.layoutStoreFilter.visibility = View.GONE
                // 展示核销按钮
                binding.fabVerify.visibility = View.VISIBLE
                binding.fabVerify.setOnClickListener { launchScanVerify() }
            }
            else -> {
                binding.toolbar.title = "我的订单"
                binding.layoutStoreFilter.visibility = View.GONE
            }
        }

        // The first role-based load starts here, through loadActivePlan.
        loadActivePlan()
    }

    private fun loadStoresForFilter() {
        launchApi {
            val storeResult = withContext(Dispatchers.IO) {
                // Fetches up to 200 stores in a single request.
                ApiClient.admin.listStores(size = 200)
            }
            val stores = storeResult.data
            if (storeResult.isSuccess && stores != null) {
                storeMap.clear()
                // Position 0 holds null, so choosing it clears the store filter.
                storeMap.add(null to "全部门店")
                stores.content.forEach { store ->
                    val storeId = (store["id"] as? Number)?.toLong() ?: return@forEach
                    val storeName = store["name"] as? String ?: "门店#$storeId"
                    storeMap.add(storeId to storeName)
                }
                // 填充 Spinner
                val spinnerAdapter = ArrayAdapter(
                    this@OrderListActivity,
                    android.R.layout.simple_spinner_item,
                    storeMap.map { it.second }
                )
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                binding.spinnerStore.adapter = spinnerAdapter
                binding.spinnerStore.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                        // Spinner positions match storeMap indices, because the adapter was built
                        // from storeMap in the same order.
                        storeFilterId = storeMap.getOrNull(pos)?.first
                        currentPage = 0
                        loadOrders()
                    }
                    override fun onNothingSelected(p: AdapterView<*>?) {}
                }
            }
        }
    }

    private fun loadActivePlan() {
        // Non-admin roles need no plan, so they load at once.
        if (!isAdminMode) {
            loadOrders()
            return
        }
        launchApi {
            val planResult = withContext(Dispatchers.IO) {
                ApiClient.admin.listPlans(status = "ACTIVE")
            }
            val plans = planResult.data
            if (planResult.isSuccess && plans != null && plans.content.isNotEmpty()) {
                // Only the first active plan is used; a non-numeric id leaves planId at 0.
                planId = (plans.content[0]["id"] as? Number)?.toLong() ?: 0L
            }
            // Runs even when the plan lookup fails, so the list still loads through the fallback
            // branch.
            loadOrders()
        }
    }

    private fun loadOrders() {
        if (isLoading) { reloadAsked = true; return }
        isLoading = true
        launchApi {
            // The refresh spinner shows only for first-page loads.
            if (currentPage == 0) binding.swipeRefresh.isRefreshing = true

            // The branch order sets the priority: user filter, then admin with a plan, then store
            // role, then personal orders.
            val result = try { when {
                isUserFilterMode && filterUserId > 0 ->
                    ApiClient.order.listUserOrders(userId = filterUserId, page = currentPage)
                isAdminMode && planId > 0 ->
                    ApiClient.order.listAdminOrders(
                        planId = planId,
                        status = currentStatus,
                        storeId = storeFilterId,
                        page = currentPage
                    )
                isStoreMode ->
                    ApiClient.order.listStoreOrders(status = currentStatus, page = currentPage)
                else ->
                    ApiClient.order.listOrders(status = currentStatus, page = currentPage)
            } } catch (e: Exception) {
                if (currentPage > 0) currentPage--
                throw e
            } finally {
                binding.swipeRefresh.isRefreshing = false
                isLoading = false
            }

            handleResult(result) { page ->
                val items = page?.content ?: emptyList()
                // A missing page counts as the last one, so paging stops.
                isLastPage = page?.last ?: true
                if (currentPage == 0) adapter.submitList(items) else adapter.appendList(items)
                // The empty message shows only when the first page has no items.
                binding.tvEmpty.visibility = if (items.isEmpty() && currentPage == 0) View.VISIBLE else View.GONE
            }
            if (!result.isSuccess && currentPage > 0) currentPage--
            if (reloadAsked) { reloadAsked = false; loadOrders() }
        }
    }

    private fun launchScanVerify() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("扫描顾客取货码二维码进行核销")
            setCameraId(0)
            setBeepEnabled(true)
            setOrientationLocked(true)
            // Uses the portrait capture screen with a locked orientation and the first camera id.
            setCaptureActivity(PortraitCaptureActivity::class.java)
        }
        scanLauncher.launch(options)
    }

    private fun verifyPickupByCode(raw: String) {
        // 格式: JCZP:{orderId}:{pickupCode}
        val parts = raw.split(":")
        if (parts.size < 3 || parts[0] != "JCZP") {
            toast("无效的取货码二维码")
            return
        }
        // A non-numeric id becomes 0 and is rejected by the check below.
        val orderId = parts[1].toLongOrNull() ?: 0L
        val pickupCode = parts[2]
        if (orderId <= 0L || pickupCode.isBlank()) {
            toast("无效的取货码")
            return
        }

        launchApi {
            try {
                val result = ApiClient.order.verifyPickup(
                    orderId = orderId,
                    body = mapOf("pickupCode" to pickupCode)
                )
                // After a successful verification, the first page reloads so the order's new
                // status shows.
                handleResult(result) { order ->
                    toast("核销成功！订单 ${order?.orderNo ?: ""} 已完成")
                    currentPage = 0
                    loadOrders()
                }
            } catch (e: HttpException) {
                // The HTTP status code is the fallback message when the error body is missing or
                // cannot be parsed.
                val msg = "核销失败(${e.code()})"
                // 尝试解析后端错误信息
                val detail = try {
                    val errBody = e.response()?.errorBody()?.string()
                    if (errBody != null) {
                        // The body is read as a JSON object, and its "message" field is used when
                        // it is a string.
                        val map = Gson().fromJson(errBody, Map::class.java)
                        map["message"] as? String ?: msg
                    } else msg
                } catch (ex: Exception) { msg }
                toast(detail)
            }
        }
    }
}
