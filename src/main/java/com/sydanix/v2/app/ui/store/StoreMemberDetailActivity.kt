/*
 * Shows one store member's profile. onCreate reads the public_id and nickname extras, sets up the
 * toolbar and the orders tap, then calls loadDetail. loadDetail fetches the member through
 * launchApi and fills every view inside handleResult. memberUserId is shared between the two: it
 * stays 0 until a member loads, so tapping orders does nothing before then.
 */
package com.sydanix.v2.app.ui.store

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityStoreMemberDetailBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.order.OrderListActivity

class StoreMemberDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityStoreMemberDetailBinding
    /**
     * 0 means no member has loaded yet; only loadDetail sets it.
     */
    private var memberUserId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreMemberDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty string, and that string is still passed to getMember.
        val publicId = intent.getStringExtra("public_id") ?: ""
        val nickname = intent.getStringExtra("nickname") ?: "会员"
        binding.toolbar.title = nickname
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.statOrders.setOnClickListener {
            // This guard ignores taps until loadDetail has stored a user id.
            if (memberUserId > 0) {
                val intent = Intent(this, OrderListActivity::class.java)
                intent.putExtra("filter_user_id", memberUserId)
                // The title uses the nickname shown on screen, so it reflects the loaded member
                // rather than the intent extra.
                intent.putExtra("title", "${binding.textNickname.text}的订单")
                startActivity(intent)
            }
        }

        loadDetail(publicId)
    }

    private fun loadDetail(publicId: String) {
        launchApi {
            val result = ApiClient.store.getMember(publicId)
            handleResult(result) {
                // When the member is null, a toast is shown, the views keep their layout defaults
                // and memberUserId stays 0.
                if (it == null) {
                    toast("会员不存在")
                    return@handleResult
                }
                memberUserId = it.userId
                val nick = it.nickname ?: "会员"
                // The avatar shows the first character of the nickname.
                binding.textAvatar.text = nick.take(1)
                binding.textNickname.text = nick
                binding.textPhone.text = it.maskedPhone ?: ""
                binding.badgeRealname.isVisible = it.realnameVerified
                binding.badgeMember.isVisible = it.member
                // Replaces T with a space and keeps at most 19 characters, which drops anything
                // after the seconds. A missing value shows 未知.
                val regTime = it.createdAt?.replace("T", " ")?.take(19) ?: "未知"
                binding.textRegisterTime.text = "注册时间：$regTime"
                val lastLogin = it.lastLoginAt?.replace("T", " ")?.take(19) ?: "未知"
                binding.textLastLogin.text = "最后登录：$lastLogin"
                // 消费数据
                binding.statSpent.text = "¥${"%.2f".format(it.totalSpentCents / 100.0)}"
                binding.statOrders.text = it.orderCount.toString()
                binding.statPoints.text = it.points.toString()
                // 优惠券
                binding.textCouponUnused.text = "未使用：${it.couponUnusedCount} 张"
                binding.textCouponUsed.text = "已使用：${it.couponUsedCount} 张"
                // 残片
                binding.textFragmentCount.text = "持有：${it.voucherBalance} 张"
                // 直播
                binding.textLiveRooms.text = if (it.liveRoomCount > 0) "参与直播：${it.liveRoomCount} 场" else "暂未参与直播"
                // When there is no last live time, the text is left empty.
                binding.textLiveLast.text = it.lastLiveAt?.let { t -> "最近参与：${t.replace("T", " ").take(19)}" } ?: ""
            }
        }
    }
}
