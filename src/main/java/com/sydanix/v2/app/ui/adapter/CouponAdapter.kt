/*
 * Keeps physical-coupon groups and single coupons in two separate lists and presents them as one
 * sequence whose positions run through the groups first, then the coupons. Each submit call
 * replaces only its own list and redraws everything, so the caller can load the two lists
 * independently and in either order.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.PhysicalCouponGroup
import com.sydanix.v2.app.data.model.UserCoupon
import com.sydanix.v2.app.databinding.ItemCouponBinding
import com.sydanix.v2.app.databinding.ItemPhysicalCouponGroupBinding

/**
 * 优惠券列表 Adapter，支持两种列表项：
 * - UserCoupon：代金券 / 折扣券（单张）
 * - PhysicalCouponGroup：实物券（折叠为单行）
 *
 * submitGroups 与 submitList 分别重置数据；实物券组在前，其它券在后。
 */
class CouponAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_GROUP = 0
        private const val TYPE_COUPON = 1
    }

    /**
     * A position p below groups.size indexes groups; any other p indexes items at p - groups.size.
     */
    private val groups = mutableListOf<PhysicalCouponGroup>()
    private val items = mutableListOf<UserCoupon>()
    var onGroupClick: ((PhysicalCouponGroup) -> Unit)? = null

    fun submitList(list: List<UserCoupon>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun submitGroups(list: List<PhysicalCouponGroup>) {
        groups.clear()
        groups.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * True only when both lists are empty, so a screen holding only groups or only coupons is not
     * treated as empty.
     */
    fun isEmpty(): Boolean = groups.isEmpty() && items.isEmpty()

    /**
     * Example: 2 groups and 3 coupons give 5 rows; positions 0 and 1 are groups, and position 3
     * maps to items[1].
     */
    override fun getItemViewType(position: Int): Int = if (position < groups.size) TYPE_GROUP else TYPE_COUPON

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_GROUP) {
            GroupVH(ItemPhysicalCouponGroupBinding.inflate(inflater, parent, false))
        } else {
            VH(ItemCouponBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by holder class, which follows the view type chosen from the position, so
        // the offset subtraction only runs for coupon rows.
        when (holder) {
            is GroupVH -> holder.bind(groups[position])
            is VH -> holder.bind(items[position - groups.size])
        }
    }

    override fun getItemCount(): Int = groups.size + items.size

    inner class GroupVH(private val binding: ItemPhysicalCouponGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(group: PhysicalCouponGroup) {
            // A null mainTitle falls back to the generic label, and the group's count is appended
            // after it.
            binding.tvGroupTitle.text = "${group.mainTitle ?: "实物券"}  ×${group.count}张"
            binding.root.setOnClickListener { onGroupClick?.invoke(group) }
        }
    }

    inner class VH(private val binding: ItemCouponBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: UserCoupon) {
            // The type label is used only when couponName is null.
            val typeName = when (item.type) {
                "CASH" -> "代金券"
                "DISCOUNT" -> "折扣券"
                "PHYSICAL" -> "实物券"
                else -> "优惠券"
            }
            binding.tvName.text = item.couponName ?: typeName
            // Non-physical coupons show the amount with a currency sign, and a null discountValue
            // or minOrderAmount shows 0.
            binding.tvDiscount.text = when (item.type) {
                "PHYSICAL" -> "实物"
                else -> "¥${item.discountValue ?: "0"}"
            }
            binding.tvCondition.text = when (item.type) {
                "PHYSICAL" -> "实物兑换券"
                else -> "满${item.minOrderAmount ?: "0"}可用"
            }
            // Only the first 10 characters of expiresAt are kept; a null value leaves just the
            // prefix text.
            binding.tvExpiry.text = "有效期至 ${item.expiresAt?.take(10) ?: ""}"
            binding.tvStatus.text = if (item.used) "已使用" else "未使用"
            // These hex literals are Long because a full alpha byte exceeds Int's range; toInt()
            // keeps the same bits as the signed ARGB Int that setTextColor expects.
            binding.tvStatus.setTextColor(if (item.used) 0xFF888888.toInt() else 0xFFB84A3A.toInt())
        }
    }
}
