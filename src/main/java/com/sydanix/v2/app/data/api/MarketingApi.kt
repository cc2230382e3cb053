/*
 * Declares the Retrofit suspend calls for marketing features: lucky bags, coupon claims, red
 * packets, physical coupons, exchange records, vouchers, the wallet and the points catalog. Each
 * call runs inside a coroutine and returns its payload wrapped in ApiResult. Most payloads are
 * nullable, and several are loose maps or Any, so callers must check for a missing body and for
 * field types at runtime. Paged listings share one pattern: page numbers start at 0, and the
 * default size is 50 or 20 depending on the endpoint. Optional filters are nullable query
 * parameters, and Retrofit leaves a parameter out of the request when its value is null.
 */
package com.sydanix.v2.app.data.api

import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.ExchangeRecord
import com.sydanix.v2.app.data.model.LuckyBag
import com.sydanix.v2.app.data.model.PageResult
import com.sydanix.v2.app.data.model.PhysicalCouponGroup
import com.sydanix.v2.app.data.model.PhysicalCouponRecord
import com.sydanix.v2.app.data.model.PointsExchangeItem
import com.sydanix.v2.app.data.model.UserCoupon
import com.sydanix.v2.app.data.model.VoucherBalance
import com.sydanix.v2.app.data.model.VoucherGiftPopup
import com.sydanix.v2.app.data.model.VoucherLog
import com.sydanix.v2.app.data.model.WalletBalance
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 营销区 + 钱包/代金券/兑换 + 红包：
 *  - GET  /api/lucky-bags/room/:roomId          直播间的福袋
 *  - POST /api/lucky-bags/:id/enter             参与福袋抽奖
 *  - GET  /api/lucky-bags/:id/status            抽奖状态
 *  - GET  /api/lucky-bags/:id/winners           中奖名单
 *  - POST /api/client/coupons/:couponTypeId/claim  领取优惠券
 *  - POST /api/client/red-packets/:id/grab         抢红包
 *  - GET  /api/client/red-packets/:id/detail       红包详情
 *  - GET  /api/client/coupons                    我的优惠券
 *  - GET  /api/client/coupons/physical/records      实物券记录
 *  - GET  /api/client/coupons/physical/grouped      实物券分组
 *  - POST /api/client/coupons/physical/verify       实物券核销
 *  - GET  /api/client/exchange-records              兑换记录
 *  - GET  /api/client/vouchers/balance              代金券余额
 *  - GET  /api/client/vouchers/logs                 代金券流水
 *  - GET  /api/client/wallet                        钱包
 *  - GET  /api/client/points/exchange-items          兑换目录
 *  - POST /api/client/points/exchange/{itemId}      兑换商品
 */
interface MarketingApi {

    /**
     * Lists lucky bags by room id under the lucky-bags prefix, not the client prefix. The list
     * itself is nullable, so callers must handle null as well as an empty list.
     */
    @GET("api/lucky-bags/room/{roomId}")
    suspend fun listLuckyBags(@Path("roomId") roomId: Long): ApiResult<List<LuckyBag>?>

    /** 参与福袋抽奖 */
    @POST("api/lucky-bags/{id}/enter")
    suspend fun enterLuckyBag(@Path("id") id: Long): ApiResult<Any?>

    /** 抽奖状态 */
    @GET("api/lucky-bags/{id}/status")
    suspend fun getLuckyBagStatus(@Path("id") id: Long): ApiResult<Map<String, Any?>?>

    /**
     * 福袋中奖名单。
     */
    @GET("api/lucky-bags/{id}/winners")
    suspend fun luckyBagWinners(@Path("id") id: Long): ApiResult<List<Any?>?>

    /**
     * The path id is a coupon type id, not the id of a coupon the user already holds. A success
     * returns a nullable UserCoupon.
     */
    @POST("api/client/coupons/{couponTypeId}/claim")
    suspend fun claimCoupon(@Path("couponTypeId") couponTypeId: Long): ApiResult<UserCoupon?>

    /**
     * The reply is a bare nullable Long rather than a typed object, so this interface does not
     * define what the number means.
     */
    @POST("api/client/red-packets/{id}/grab")
    suspend fun grabRedPacket(@Path("id") id: Long): ApiResult<Long?>

    /**
     * The detail comes back as a string-keyed map of Any?, so callers must check field names and
     * cast value types themselves.
     */
    @GET("api/client/red-packets/{id}/detail")
    suspend fun redPacketDetail(@Path("id") id: Long): ApiResult<Map<String, Any?>?>

    /**
     * With no arguments, this requests page 0 with up to 50 coupons whose status is UNUSED. Pass
     * another status string to list coupons in other states.
     */
    @GET("api/client/coupons")
    suspend fun myCoupons(
        @Query("status") status: String = "UNUSED",
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<PageResult<UserCoupon>?>

    /**
     * Takes no parameters and returns the whole list without paging.
     */
    @GET("api/client/coupons/physical/records")
    suspend fun getPhysicalCouponRecords(): ApiResult<List<PhysicalCouponRecord>?>

    /**
     * When userId is null, Retrofit leaves the userId query parameter out of the request, so the
     * call carries no user filter.
     */
    @GET("api/client/coupons/physical/grouped")
    suspend fun getPhysicalCouponGrouped(@Query("userId") userId: Long? = null): ApiResult<List<PhysicalCouponGroup>?>

    @POST("api/client/coupons/physical/verify")
    suspend fun verifyPhysicalCoupons(
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): ApiResult<Any?>

    /**
     * A null exchangeType leaves the filter out of the request. By default this asks for page 0
     * with 50 records per page.
     */
    @GET("api/client/exchange-records")
    suspend fun getExchangeRecords(
        @Query("exchangeType") exchangeType: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<PageResult<ExchangeRecord>?>

    /**
     * Returns one record as the same ExchangeRecord type used by the paged list and by
     * exchangePoints. The result is nullable.
     */
    @GET("api/client/exchange-records/{id}")
    suspend fun getExchangeRecord(@Path("id") id: Long): ApiResult<ExchangeRecord?>

    // ---- 代金券 ----

    /** 代金券余额 */
    @GET("api/client/vouchers/balance")
    suspend fun getVoucherBalance(): ApiResult<VoucherBalance>

    /** 代金券流水（分页） */
    @GET("api/client/vouchers/logs")
    suspend fun getVoucherLogs(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<VoucherLog>>

    // ---- 钱包 ----

    /**
     * 钱包总览。
     */
    @GET("api/client/wallet")
    suspend fun getWallet(): ApiResult<WalletBalance?>

    /** 钱包流水（分页，可按钱包类型过滤） */
    @GET("api/client/wallet/logs")
    suspend fun getWalletLogs(
        @Query("walletType") walletType: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): ApiResult<PageResult<Any>?>

    // ---- 积分兑换目录 ----

    /** 兑换目录商品列表（分页） */
    @GET("api/client/points/exchange-items")
    suspend fun listPointsExchangeItems(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 50
    ): ApiResult<PageResult<PointsExchangeItem>?>

    /** 积分兑换商品 */
    @POST("api/client/points/exchange/{itemId}")
    suspend fun exchangePoints(@Path("itemId") itemId: Long): ApiResult<ExchangeRecord?>

    // ---- 代金券赠送弹窗 ----

    /** 查询代金券赠送弹窗 */
    @GET("api/client/vouchers/gift-popup")
    suspend fun getVoucherGiftPopup(): ApiResult<VoucherGiftPopup?>

    /** 确认弹窗已读 */
    @POST("api/client/vouchers/gift-popup/ack")
    suspend fun ackVoucherGiftPopup(): ApiResult<Any?>
}
