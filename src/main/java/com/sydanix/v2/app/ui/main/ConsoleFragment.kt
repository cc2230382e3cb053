/*
 * Shows an admin console whose contents depend on the user's role, as one RecyclerView list of
 * section headers and action rows, and opens a screen when a row is tapped. When the view is
 * created the list holds only the backend-settings row. The current user is then fetched off the
 * main thread, its role is normalized, and the header texts and the full list are rebuilt from
 * that role; the same fetch runs again on every resume. Each action row carries a string id, and
 * the tap handler maps that id to an Activity, so the ids made by the list builder and the ids
 * matched in the tap handler must stay identical. The view binding exists only between view
 * creation and view destruction.
 */
package com.sydanix.v2.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.FragmentConsoleBinding
import com.sydanix.v2.app.ui.adapter.ConsoleListItem
import com.sydanix.v2.app.ui.adapter.ConsoleSectionAdapter
import com.sydanix.v2.app.ui.admin.BroadcastActivity
import com.sydanix.v2.app.ui.admin.CategoryActivity
import com.sydanix.v2.app.ui.admin.CouponAdminActivity
import com.sydanix.v2.app.ui.admin.DashboardActivity
import com.sydanix.v2.app.ui.admin.DeliveryListActivity
import com.sydanix.v2.app.ui.admin.FinanceActivity
import com.sydanix.v2.app.ui.admin.HqRoleActivity
import com.sydanix.v2.app.ui.admin.LiveRoomListActivity
import com.sydanix.v2.app.ui.admin.LiveScheduleActivity
import com.sydanix.v2.app.ui.admin.MuteAppealActivity
import com.sydanix.v2.app.ui.admin.PlanProductActivity
import com.sydanix.v2.app.ui.admin.PointsAdminActivity
import com.sydanix.v2.app.ui.admin.ProductMasterActivity
import com.sydanix.v2.app.ui.admin.RefundListActivity
import com.sydanix.v2.app.ui.admin.StoreDeliveryActivity
import com.sydanix.v2.app.ui.admin.StoreLiveManageActivity
import com.sydanix.v2.app.ui.admin.StoreManageActivity
import com.sydanix.v2.app.ui.admin.SubAccountActivity
import com.sydanix.v2.app.ui.chat.HqChatActivity
import com.sydanix.v2.app.ui.chat.StoreOwnerListActivity
import com.sydanix.v2.app.ui.content.VideoListActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.profile.FeedbackActivity
import com.sydanix.v2.app.ui.settings.SettingsActivity
import com.sydanix.v2.app.ui.store.CouponVerifyRecordActivity
import com.sydanix.v2.app.ui.store.CreateMemberGroupActivity
import com.sydanix.v2.app.ui.store.OrderVerifyActivity
import com.sydanix.v2.app.ui.store.PickupQrActivity
import com.sydanix.v2.app.ui.store.StoreDataActivity
import com.sydanix.v2.app.ui.store.StoreEmployeeActivity
import com.sydanix.v2.app.ui.store.StoreMemberActivity
import com.sydanix.v2.app.ui.store.StoreQrActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no role in a field; every refresh reads the role from the server response and rebuilds the
 * list from it.
 */
class ConsoleFragment : Fragment() {

    /**
     * Nullable backing field for the binding, set in onCreateView and cleared in onDestroyView, so
     * it is non-null only while the fragment's view exists.
     */
    private var _binding: FragmentConsoleBinding? = null
    /**
     * Throws a NullPointerException if read outside that window, which is why the coroutine below
     * checks _binding itself before touching any view.
     */
    private val binding get() = _binding!!

    /**
     * lateinit because the adapter needs this fragment's click callbacks and is created in
     * onViewCreated; reading it before then throws.
     */
    private lateinit var adapter: ConsoleSectionAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentConsoleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Row taps pass the row's id to handleActionClick. The backend-settings row has its own
        // callback and always opens SettingsActivity, whatever the role.
        adapter = ConsoleSectionAdapter(
            onActionClick = { id -> handleActionClick(id) },
            onBackendClick = {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            }
        )
        binding.rvConsole.layoutManager = LinearLayoutManager(requireContext())
        binding.rvConsole.adapter = adapter

        // Shows just the backend-settings row at once, so the server address is visible and
        // reachable even if the user lookup below is slow or fails.
        adapter.submitList(
            listOf(ConsoleListItem.BackendSettings(ServerConfig.baseUrl))
        )

        // Called here and again in onResume, so the first display of the fragment starts the user
        // lookup from both places.
        refreshRoleAndVisibility()
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches on every return to the fragment, so the header and list follow the role the
        // server reports at that moment without recreating the view.
        refreshRoleAndVisibility()
    }

    /**
     * Maps a row id to a destination screen, and any id not listed falls through to else and is
     * ignored. store_orders and order_view open the same OrderListActivity. The two finance ids
     * use FinanceActivity factory methods instead of a bare Intent, so they differ only in the
     * Intent those methods build.
     */
    private fun handleActionClick(id: String) {
        val ctx = requireContext()
        when (id) {
            "sub_account" -> startActivity(Intent(ctx, SubAccountActivity::class.java))
            "broadcast" -> startActivity(Intent(ctx, BroadcastActivity::class.java))
            "contact_owners" -> startActivity(Intent(ctx, StoreOwnerListActivity::class.java))
            "feedback_admin" -> startActivity(Intent(ctx, FeedbackActivity::class.java))
            "plan_product" -> startActivity(Intent(ctx, PlanProductActivity::class.java))
            "product_master" -> startActivity(Intent(ctx, ProductMasterActivity::class.java))
            "category" -> startActivity(Intent(ctx, CategoryActivity::class.java))
            "order_view" -> startActivity(Intent(ctx, OrderListActivity::class.java))
            "delivery" -> startActivity(Intent(ctx, DeliveryListActivity::class.java))
            "delivery_receive" -> startActivity(Intent(ctx, StoreDeliveryActivity::class.java))
            "dashboard" -> startActivity(Intent(ctx, DashboardActivity::class.java))
            "finance_overview" -> startActivity(FinanceActivity.intentOverview(ctx))
            "rev_share" -> startActivity(FinanceActivity.intentRevShare(ctx))
            "coupon_admin" -> startActivity(Intent(ctx, CouponAdminActivity::class.java))
            "points_admin" -> startActivity(Intent(ctx, PointsAdminActivity::class.java))
            "store_manage" -> startActivity(Intent(ctx, StoreManageActivity::class.java))
            "hq_role" -> startActivity(Intent(ctx, HqRoleActivity::class.java))
            "hq_chat" -> startActivity(Intent(ctx, HqChatActivity::class.java))
            "store_live_manage" -> startActivity(Intent(ctx, StoreLiveManageActivity::class.java))
            "live_schedule" -> startActivity(Intent(ctx, LiveScheduleActivity::class.java))
            "live_room" -> startActivity(Intent(ctx, LiveRoomListActivity::class.java))
            "store_data" -> startActivity(Intent(ctx, StoreDataActivity::class.java))
            "store_employees" -> startActivity(Intent(ctx, StoreEmployeeActivity::class.java))
            "store_members" -> startActivity(Intent(ctx, StoreMemberActivity::class.java))
            "store_orders" -> startActivity(Intent(ctx, OrderListActivity::class.java))
            "store_replay" -> startActivity(Intent(ctx, VideoListActivity::class.java))
            "store_qr" -> startActivity(Intent(ctx, StoreQrActivity::class.java))
            "coupon_verify_records" -> startActivity(Intent(ctx, CouponVerifyRecordActivity::class.java))
            "pickup_qr" -> startActivity(Intent(ctx, PickupQrActivity::class.java))
            "order_verify" -> startActivity(Intent(ctx, OrderVerifyActivity::class.java))
            "create_member_group" -> startActivity(Intent(ctx, CreateMemberGroupActivity::class.java))
            "mute_appeal" -> startActivity(Intent(ctx, MuteAppealActivity::class.java))
            "refund" -> startActivity(Intent(ctx, RefundListActivity::class.java))
            else -> Unit
        }
    }

    /**
     * Loads the current user and updates the role title, the role hint, the store-id line and the
     * list. The request runs on Dispatchers.IO and its result is applied back on the scope's main
     * dispatcher. The scope belongs to the view lifecycle, so the coroutine is cancelled when the
     * view is destroyed.
     */
    private fun refreshRoleAndVisibility() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // getMe returns a result wrapper. A failed result and a thrown exception both end
                // in the load-failed texts rather than a crash.
                val result = withContext(Dispatchers.IO) { ApiClient.user.getMe() }
                // The view may have been destroyed or the fragment detached while the request was
                // in flight, and reading binding then would throw, so the coroutine just stops.
                if (_binding == null || !isAdded) return@launch
                if (result.isSuccess && result.data != null) {
                    val me = result.data!!
                    // normalizeRole trims, uppercases and folds aliases: " admin " becomes
                    // HQ_STAFF and DEPUTY_MANAGER becomes STORE_OWNER. An unknown value comes back
                    // trimmed and uppercased, and null becomes an empty string.
                    val role = normalizeRole(me.role)
                    // The raw server value is stored, not the normalized one, so an ADMIN user is
                    // saved as ADMIN even though this screen treats it as HQ_STAFF.
                    TokenStore.role = me.role
                    // Any role outside the six known codes, including an empty one, gets the
                    // generic console label.
                    val roleLabel = when (role) {
                        "BOSS" -> "老板"
                        "HQ_STAFF" -> "总部员工"
                        "AREA_MANAGER" -> "区域经理"
                        "REGIONAL_MANAGER" -> "大区经理"
                        "STORE_OWNER" -> "店长"
                        "STORE_EMPLOYEE" -> "门店员工"
                        else -> "管理端"
                    }
                    binding.textRole.text = getString(R.string.console_title) + " · $roleLabel"
                    // Uses the server's display name for the role, and falls back to the
                    // normalized code when that name is null.
                    binding.textRoleHint.text = "角色：" + (me.roleName ?: role)

                    // A null storeId counts as 0, so the store line appears only for a positive
                    // id. With storeId 12 the line shows 12; null, 0 or a negative id hides it.
                    if ((me.storeId ?: 0L) > 0L) {
                        binding.textStoreIdInfo.text = "我的门店ID: ${me.storeId}"
                        binding.textStoreIdInfo.visibility = View.VISIBLE
                    } else {
                        binding.textStoreIdInfo.visibility = View.GONE
                    }

                    // Replaces the initial one-row list. For an unknown role the rebuilt list
                    // still holds only the backend-settings row, because no role flag matches.
                    val items = buildConsoleItems(role, me.roleName ?: role)
                    adapter.submitList(items)
                } else {
                    // On an unsuccessful result or missing data the current list is left as it was
                    // and only the two header texts change. The server message is shown when
                    // present, otherwise the generic network error string.
                    binding.textRole.text = getString(R.string.console_load_failed)
                    binding.textRoleHint.text = result.message ?: getString(R.string.error_network)
                }
            } catch (e: Exception) {
                // Same guard as above, since the exception may arrive after the view is gone.
                if (_binding == null || !isAdded) return@launch
                binding.textRole.text = getString(R.string.console_load_failed)
                binding.textRoleHint.text = "网络错误：${e.message}"
            }
        }
    }

    /**
     * 按角色拼装控制台列表。
     */
    private fun buildConsoleItems(role: String, roleName: String): List<ConsoleListItem> {
        // Each flag is true only for an exact normalized code, so the caller must pass
        // normalizeRole output. BOSS and HQ_STAFF get identical entries, as do REGIONAL_MANAGER
        // and AREA_MANAGER, so the builder distinguishes only four groups.
        val isHq = role == "BOSS" || role == "HQ_STAFF"
        val isRegional = role == "REGIONAL_MANAGER" || role == "AREA_MANAGER"
        val isOwner = role == "STORE_OWNER"
        val isEmployee = role == "STORE_EMPLOYEE"
        // Sections are appended in a fixed order, and each header is added only inside its own
        // role check, so no header ever appears without rows. For STORE_OWNER the list is: the
        // settings row; the communication header with hq_chat and mute_appeal; the order header
        // with delivery only; the live header with store_live_manage; and the store-operations
        // header with eleven actions.
        val list = mutableListOf<ConsoleListItem>()

        // The settings row always comes first for every role, matching the row shown before the
        // lookup finished.
        list.add(ConsoleListItem.BackendSettings(ServerConfig.baseUrl))

        // 1. 员工通讯（总部/区域经/店长）
        if (isHq || isRegional || isOwner) {
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_comm)))
            list.add(
                action(
                    "hq_chat",
                    "HQ 群聊 / 私聊",
                    android.R.drawable.ic_dialog_email
                )
            )
            // Broadcast goes to headquarters and regional roles but not to store owners, who get
            // the mute-appeal row instead.
            if (isHq || isRegional) {
                list.add(
                    action(
                        "broadcast",
                        "全员广播",
                        android.R.drawable.ic_menu_send
                    )
                )
            }
            if (isOwner || isHq) {
                list.add(
                    action(
                        "mute_appeal",
                        "禁言申诉",
                        android.R.drawable.ic_lock_idle_alarm
                    )
                )
            }
            // The contact-owners row is limited to headquarters and regional roles. It is tinted
            // gold_beige instead of the default dim tint.
            if (isHq || isRegional) {
                list.add(
                    action(
                        "contact_owners",
                        "联系店长",
                        android.R.drawable.ic_menu_myplaces,
                        subtitle = "私聊任何店长",
                        iconTintRes = R.color.gold_beige
                    )
                )
            }
        }

        // 2. 组织与门店（总部/区域经）
        if (isHq || isRegional) {
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_org)))
            list.add(
                action(
                    "store_manage",
                    "门店管理",
                    android.R.drawable.ic_menu_myplaces
                )
            )
            // Regional roles see only store_manage in this section. Sub-account and role
            // configuration are added for headquarters roles only.
            if (isHq) {
                list.add(
                    action(
                        "sub_account",
                        "子账号管理",
                        android.R.drawable.ic_menu_add
                    )
                )
                list.add(
                    action(
                        "hq_role",
                        "角色权限配置",
                        android.R.drawable.ic_menu_set_as
                    )
                )
            }
        }

        // 3. 商品与商品库（仅总部）
        if (isHq) {
            // Headquarters-only product section: product master, categories and plan products, in
            // that order.
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_product)))
            list.add(
                action(
                    "product_master",
                    "商品库",
                    android.R.drawable.ic_menu_sort_by_size
                )
            )
            list.add(
                action(
                    "category",
                    "分类管理",
                    android.R.drawable.ic_menu_sort_alphabetically
                )
            )
            list.add(
                action(
                    "plan_product",
                    "期内商品",
                    android.R.drawable.ic_menu_agenda
                )
            )
        }

        // 4. 订单（总部/区域经/店长）
        if (isHq || isRegional || isOwner) {
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_order)))
            // Store owners get the order header but not the general order_view row. Their own
            // orders are offered later as store_orders in the store-operations section, which
            // opens the same activity.
            if (!isOwner) {
                list.add(
                    action(
                        "order_view",
                        "订单查看",
                        android.R.drawable.ic_menu_recent_history
                    )
                )
            }
            // The delivery row is added for all three groups, store owners included.
            list.add(
                action(
                    "delivery",
                    "发货 / 配送单",
                    android.R.drawable.ic_menu_directions
                )
            )
            if (isHq) {
                list.add(
                    action(
                        "refund",
                        "退款审核",
                        android.R.drawable.ic_menu_revert
                    )
                )
            }
        }

        // 5. 数据看板（仅总部）
        if (isHq) {
            // Headquarters-only finance section. finance_overview and rev_share open the same
            // activity through different intent factories.
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_finance)))
            list.add(
                action(
                    "dashboard",
                    "经营概况",
                    android.R.drawable.ic_menu_info_details,
                    subtitle = "按权限展示全局经营/营收数据",
                    iconTintRes = R.color.gold_beige
                )
            )
            list.add(
                action(
                    "finance_overview",
                    "财务总览",
                    android.R.drawable.ic_menu_manage,
                    iconTintRes = R.color.gold_beige
                )
            )
            list.add(
                action(
                    "rev_share",
                    "分账明细",
                    android.R.drawable.ic_menu_info_details,
                    iconTintRes = R.color.gold_beige
                )
            )
        }

        // 6. 优惠券与积分（仅总部）
        if (isHq) {
            // Headquarters-only marketing section with coupon and points administration.
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_marketing)))
            list.add(
                action(
                    "coupon_admin",
                    "优惠券管理",
                    android.R.drawable.ic_menu_my_calendar
                )
            )
            list.add(
                action(
                    "points_admin",
                    "积分规则 / 兑换",
                    android.R.drawable.ic_menu_info_details
                )
            )
        }

        // 7. 直播（总部/区域经：排期与直播间；店长：我的直播管理）
        if (isHq || isRegional || isOwner) {
            // One live header for all three groups, with rows that depend on the group: scheduling
            // and room management for headquarters and regional roles, store_live_manage for
            // owners.
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_live)))
            if (isHq || isRegional) {
                list.add(
                    action(
                        "live_schedule",
                        "直播排期",
                        android.R.drawable.ic_menu_today
                    )
                )
                list.add(
                    action(
                        "live_room",
                        "直播间管理",
                        android.R.drawable.ic_menu_slideshow
                    )
                )
            }
            if (isOwner) {
                list.add(
                    action(
                        "store_live_manage",
                        "我的直播管理",
                        android.R.drawable.ic_menu_call,
                        subtitle = "客户提醒",
                        iconTintRes = R.color.gold_beige
                    )
                )
            }
        }

        // 8. 门店运营（仅店长）
        if (isOwner) {
            // Store owners only. store_qr, pickup_qr, order_verify and coupon_verify_records also
            // appear in the employee section with the same titles and subtitles, so a label
            // changed here is not reflected there.
            list.add(ConsoleListItem.SectionHeader(getString(R.string.console_section_store_ops)))
            list.add(
                action(
                    "store_data",
                    "门店数据",
                    android.R.drawable.ic_menu_info_details,
                    subtitle = "查看营业数据",
                    iconTintRes = R.color.gold_beige
                )
            )
            list.add(
                action(
                    "store_qr",
                    "门店二维码",
                    android.R.drawable.ic_menu_gallery,
                    subtitle = "会员扫码绑定门店"
                )
            )
            list.add(
                action(
                    "pickup_qr",
                    "提货二维码",
                    android.R.drawable.ic_menu_camera,
                    subtitle = "客户扫码自助提货"
                )
            )
            list.add(
                action(
                    "store_employees",
                    "门店员工",
                    android.R.drawable.ic_menu_add,
                    subtitle = "添加/管理门店员工",
                    iconTintRes = R.color.gold_beige
                )
            )
            list.add(
                action(
                    "store_members",
                    "门店会员",
                    android.R.drawable.ic_menu_my_calendar
                )
            )
            list.add(
                action(
                    "store_orders",
                    "门店订单",
                    android.R.drawable.ic_menu_agenda,
                    subtitle = "查看本店订单"
                )
            )
            list.add(
                action(
                    "order_verify",
                    "扫码核销",
                    android.R.drawable.ic_menu_camera,
                    subtitle = "核销商品订单与实物券"
                )
            )
            list.add(
                action(
                    "coupon_verify_records",
                    "实物券核销记录",
                    android.R.drawable.ic_menu_recent_history,
                    subtitle = "按时间查询核销汇总/明细"
                )
            )
            // null is passed by position as the subtitle, so this row has no subtitle, the same as
            // leaving the argument out.
            list.add(
                action(
                    "delivery_receive",
                    "确认收货 / 配送",
                    android.R.drawable.ic_menu_directions,
                    null
                )
            )
            list.add(
                action(
                    "create_member_group",
                    "新建专属会员群",
                    android.R.drawable.ic_menu_myplaces,
                    subtitle = "按条件筛选拉群"
                )
            )
            list.add(
                action(
                    "store_replay",
                    "店长回放",
                    android.R.drawable.ic_media_play,
                    subtitle = "复盘培训"
                )
            )
        }

        // 门店员工工作台
        if (isEmployee) {
            // This header is a literal string, unlike the other headers, which come from string
            // resources. No earlier section includes employees, so a STORE_EMPLOYEE sees only the
            // settings row, this header and the four actions below.
            list.add(ConsoleListItem.SectionHeader("门店工作台"))
            list.add(
                action(
                    "order_verify",
                    "扫码核销",
                    android.R.drawable.ic_menu_camera,
                    subtitle = "核销商品订单与实物券"
                )
            )
            list.add(
                action(
                    "coupon_verify_records",
                    "实物券核销记录",
                    android.R.drawable.ic_menu_recent_history,
                    subtitle = "按时间查询核销汇总/明细"
                )
            )
            list.add(
                action(
                    "store_qr",
                    "门店二维码",
                    android.R.drawable.ic_menu_gallery,
                    subtitle = "会员扫码绑定门店"
                )
            )
            list.add(
                action(
                    "pickup_qr",
                    "提货二维码",
                    android.R.drawable.ic_menu_camera,
                    subtitle = "客户扫码自助提货"
                )
            )
        }

        return list
    }

    /**
     * Builds an action row with the default tint text_on_dark_dim and title color text_on_dark.
     * The callers above override only the tint and never the title color.
     */
    private fun action(
        id: String,
        title: String,
        iconRes: Int,
        subtitle: String? = null,
        iconTintRes: Int = R.color.text_on_dark_dim,
        titleColorRes: Int = R.color.text_on_dark
    ): ConsoleListItem.Action =
        ConsoleListItem.Action(
            id = id,
            title = title,
            subtitle = subtitle,
            iconRes = iconRes,
            iconTintRes = iconTintRes,
            titleColorRes = titleColorRes
        )

    /** 归一化角色名：ADMIN 视为 HQ_STAFF，STORE_MANAGER/DEPUTY_MANAGER 视为 STORE_OWNER */
    private fun normalizeRole(raw: String?): String =
        when ((raw ?: "").trim().uppercase()) {
            "BOSS" -> "BOSS"
            "HQ_STAFF", "ADMIN" -> "HQ_STAFF"
            "AREA_MANAGER" -> "AREA_MANAGER"
            "REGIONAL_MANAGER" -> "REGIONAL_MANAGER"
            "STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER" -> "STORE_OWNER"
            "STORE_EMPLOYEE" -> "STORE_EMPLOYEE"
            else -> (raw ?: "").trim().uppercase()
        }

    /**
     * Clearing the binding releases the old view hierarchy while the fragment itself may stay
     * alive. It also makes the _binding checks in refreshRoleAndVisibility stop late results from
     * reaching a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
