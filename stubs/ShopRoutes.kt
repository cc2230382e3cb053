// Stand-in for the app's backend (not the real server): auth, users, catalogue, cart, orders, pickup, addresses, marketing, content, notices, feedback, upload.
package com.sydanix.v2.app.stubs

import java.net.URLEncoder
import java.time.LocalDateTime

val PAID_STATES = setOf("PAID", "SUCCESS", "PENDING_SHIP", "SHIPPED", "PENDING_PICKUP", "COMPLETED")

internal fun StandInServer.meView(u: Row): Row {
    val st = storeOf(u)
    val role = roleOf(u)
    return row("id" to u["id"], "userId" to u["id"], "publicId" to u["publicId"], "nickname" to u["nickname"], "avatar" to u["avatar"],
        "maskedPhone" to masked(u.s("phone")), "role" to role, "roleName" to ROLE_NAMES[role], "storeId" to st?.get("id"),
        "storeCode" to st?.get("code"), "storeName" to st?.get("name"), "planId" to st?.get("planId"), "points" to u.i("points"),
        "member" to (role == "MEMBER" && st != null), "realnameVerified" to u.b("realnameVerified"), "lastLoginAt" to u["lastLoginAt"])
}

internal fun StandInServer.newUser(phone: String, password: String? = null, nickname: String? = null): Row {
    if (!Regex("1\\d{10}").matches(phone)) fail("手机号格式不正确")
    val id = db.newId()
    return db.add("users", row("id" to id, "publicId" to "U$id", "phone" to phone, "password" to password,
        "nickname" to (nickname ?: "用户${phone.takeLast(4)}"), "role" to "MEMBER", "points" to 0, "vouchers" to 0, "redPacketCents" to 0))
}

/** Binds [u] to the store named by id or code (first store only when [onlyIfUnbound]). */
internal fun StandInServer.bindStore(u: Row, storeId: Long?, code: String?, onlyIfUnbound: Boolean): Row? {
    if (onlyIfUnbound && storeOf(u) != null) return storeOf(u)
    val st = (if (code != null) db.t("stores").firstOrNull { it.s("code") == code } else db.get("stores", storeId?.takeIf { it > 0 }))
        ?: return if (code != null) fail("门店码不存在", 404) else null
    if (st.b("disabled")) fail("门店已停用")
    if (roleOf(u) in STAFF && u["storeId"] != null && u.l("storeId") != st.l("id")) fail("员工账号不能更换门店")
    u["storeId"] = st["id"]
    return st
}

internal fun StandInServer.notify(userId: Long, title: String, content: String, type: String = "SYSTEM") =
    db.add("notifications", "userId" to userId, "title" to title, "content" to content, "type" to type, "read" to false)

internal fun StandInServer.product(p: Row): Row {
    val m = db.get("masters", p.l("masterId")) ?: row()
    return row("id" to p["id"], "publicId" to p["publicId"], "masterPublicId" to m["publicId"], "productMasterId" to m["id"],
        "planId" to p["planId"], "name" to m["name"], "coverImage" to m["coverImage"], "description" to m["description"],
        "price" to yuan(p.l("priceCents")), "priceCents" to p.l("priceCents"),
        "originalPrice" to yuan(p["originalPriceCents"].asLong() ?: m.l("priceCents")),
        "stock" to p.i("stock"), "soldCount" to p.i("soldCount"), "status" to p["status"], "categoryId" to m["categoryId"],
        "categoryName" to db.get("categories", m["categoryId"].asLong())?.get("name"), "unit" to m["unit"],
        "exchangeEnabled" to p.b("exchangeEnabled"), "exchangeCashCents" to p["exchangeCashCents"],
        "exchangeVoucherCount" to p["exchangeVoucherCount"], "supportDelivery" to p.b("supportDelivery"),
        "hasSkus" to db.t("skus").any { it.l("productMasterId") == m.l("id") }, "supplierName" to m["supplierName"])
}

internal fun StandInServer.productByKey(key: Any?): Row? {
    val k = key.asStr() ?: return null
    return db.t("products").firstOrNull { it.s("publicId") == k } ?: db.get("products", k.toLongOrNull())
}

internal fun StandInServer.cartView(c: Row): Row {
    val p = db.need("products", c.l("productId"))
    val v = product(p)
    val sku = db.get("skus", c["skuId"].asLong())
    return row("id" to c["id"], "productId" to p["id"], "productPublicId" to p["publicId"], "productName" to v["name"],
        "productImage" to (sku?.get("coverUrl") ?: v["coverImage"]), "unitPrice" to yuan(sku?.l("priceCents") ?: p.l("priceCents")),
        "quantity" to c.i("quantity"), "skuId" to sku?.get("id"), "specDesc" to sku?.get("specDesc"))
}

internal fun StandInServer.userCouponView(c: Row): Row {
    val t = db.get("couponTypes", c.l("couponId")) ?: row()
    return row("id" to c["id"], "couponId" to t["id"], "couponName" to t["name"], "type" to t["type"],
        "discountValue" to yuan(t.l("discountCents")), "minOrderAmount" to yuan(t.l("minOrderCents")), "used" to c.b("used"),
        "expiresAt" to c["expiresAt"], "usedAt" to c["usedAt"])
}

internal fun StandInServer.logVoucher(u: Row, change: Int, type: String, remark: String) {
    u["vouchers"] = u.i("vouchers") + change
    db.add("voucherLogs", "userId" to u["id"], "changeCount" to change, "balanceAfter" to u.i("vouchers"), "changeType" to type, "remark" to remark)
}

internal fun StandInServer.logWallet(u: Row, type: String, change: Long, remark: String) {
    val key = if (type == "POINTS") "points" else "redPacketCents"
    u[key] = u.l(key) + change
}

internal fun StandInServer.orderForUser(r: Req): Row {
    val o = db.need("orders", r.pl(), "订单不存在")
    if (o.l("userId") != r.uid && o.l("storeId") !in visibleStoreIds(r.user)) fail("订单不存在", 404)
    return o
}

internal fun StandInServer.orderList(r: Req, pred: (Row) -> Boolean): Row {
    val st = r.q("status")?.split(',')?.map { it.trim() }?.toSet()
    return r.page(db.t("orders").filter { pred(it) && (st == null || it.s("status") in st) }.sortedByDescending { it.l("id") })
}

/** Puts back what an unpaid order took: stock, coupon, points, red-packet balance and vouchers. */
internal fun StandInServer.releaseOrder(o: Row) {
    db.t("orderItems").filter { it.l("orderId") == o.l("id") }.forEach { it ->
        val p = db.get("products", it.l("productInPlanId")) ?: return@forEach
        val sku = db.get("skus", it["skuId"].asLong())
        if (sku != null && sku["stock"] != null) sku["stock"] = sku.i("stock") + it.i("quantity")
        if (p["stock"] != null) { p["stock"] = p.i("stock") + it.i("quantity"); if (p.s("status") == "SOLD_OUT") p["status"] = "ON" }
        p["soldCount"] = p.i("soldCount") - it.i("quantity")
    }
    val u = db.need("users", o.l("userId"))
    db.get("userCoupons", o["userCouponId"].asLong())?.let { it["used"] = false; it["usedAt"] = null }
    if (o.l("pointsUsed") > 0) logWallet(u, "POINTS", o.l("pointsUsed"), "订单${o["orderNo"]}取消退回")
    if (o.l("redPacketDeductCents") > 0) logWallet(u, "RED_PACKET", o.l("redPacketDeductCents"), "订单${o["orderNo"]}取消退回")
    if (o.i("vouchersUsed") > 0) logVoucher(u, o.i("vouchersUsed"), "REFUND", "订单${o["orderNo"]}取消退回")
}

/** Test-only payment: the order becomes paid, gets its pickup code and earns points. */
internal fun StandInServer.paid(orderId: Long) {
    val o = db.need("orders", orderId, "订单不存在")
    if (o.s("status") !in setOf("PENDING_PAY", "PAYING")) error("order $orderId is ${o["status"]}, not payable")
    o["status"] = if (o.s("deliveryType") == "DELIVERY") "PENDING_SHIP" else "PENDING_PICKUP"
    o["paidAt"] = now(); o["updatedAt"] = o["paidAt"]
    if (o.s("deliveryType") != "DELIVERY") o["pickupCode"] = digits(6)
    val pay = db.t("payments").lastOrNull { it.l("orderId") == orderId }
        ?: db.add("payments", "orderId" to orderId, "wechatAmountCents" to o["payCents"], "payType" to "WECHAT")
    pay["status"] = "SUCCESS"; pay["transactionId"] = "T" + digits(16)
    val rule = db.t("pointsRules").firstOrNull { it.s("action") == "ORDER_PAID" && it.b("enabled") }
    val earned = (o.l("payCents") / 100) * (rule?.l("points") ?: 0)
    if (earned > 0) logWallet(db.need("users", o.l("userId")), "POINTS", earned, "订单${o["orderNo"]}消费积分")
}

internal fun StandInServer.shopRoutes(r: Router) {
    // ---- auth ----
    r.post("/auth/sms/send") { q ->
        val phone = q.bs("phone") ?: fail("请输入手机号")
        if (!Regex("1\\d{10}").matches(phone)) fail("手机号格式不正确")
        digits(6).also { smsCodes[phone] = it }
    }
    r.post("/auth/sms/login") { q ->
        val phone = q.bs("phone") ?: fail("请输入手机号")
        val code = q.bs("code") ?: fail("请输入验证码")
        if (smsCodes[phone] != code) fail("验证码错误或已过期")
        smsCodes.remove(phone)
        val u = db.t("users").firstOrNull { it.s("phone") == phone } ?: newUser(phone).also { it["referrerId"] = q.b("referrerId") }
        if (u.b("disabled")) fail("账号已停用", 403)
        bindStore(u, q.b("storeId").asLong(), q.bs("storeCode"), true)
        issue(u)
    }
    r.post("/auth/password/login") { q ->
        val phone = q.bs("phone") ?: fail("请输入手机号")
        val u = db.t("users").firstOrNull { it.s("phone") == phone }
        if (u == null || u.s("password") == null || u.s("password") != q.b("password").asStr()) fail("手机号或密码错误", 401)
        if (u.b("disabled")) fail("账号已停用", 403)
        bindStore(u, q.b("storeId").asLong(), q.bs("storeCode"), true)
        issue(u)
    }
    r.post("/auth/password/register") { q ->
        val phone = q.bs("phone") ?: fail("请输入手机号")
        val pwd = q.b("password").asStr() ?: ""
        if (pwd.length < 6) fail("密码至少 6 位")
        if (db.t("users").any { it.s("phone") == phone }) fail("该手机号已注册", 409)
        val u = newUser(phone, pwd, q.bs("nickname"))
        bindStore(u, q.b("storeId").asLong(), q.bs("storeCode"), true)
        issue(u)
    }
    r.post("/auth/refresh") { q ->
        val rt = q.bs("refreshToken") ?: fail("缺少 refreshToken", 401, 401)
        val uid = refreshTokens.remove(rt) ?: fail("refreshToken 无效", 40100, 401)
        val u = userOf(uid)?.takeIf { !it.b("disabled") } ?: fail("账号不可用", 40100, 401)
        issue(u)
    }
    r.post("/auth/logout") { q ->
        q.bs("accessToken")?.let { tokens.remove(it) }
        q.bs("refreshToken")?.let { refreshTokens.remove(it) }
        null
    }
    r.get("/api/app/version/check") { q ->
        val v = db.conf["appVersion"] as Map<*, *>
        val cur = q.qi("currentVersionCode", 0)
        val latest = v["latestVersionCode"].asInt() ?: 0
        Raw(row("latestVersionCode" to latest, "latestVersionName" to v["latestVersionName"], "hasUpdate" to (cur < latest),
            "forceUpdate" to (cur < (v["minVersionCode"].asInt() ?: 0)), "releaseNotes" to v["releaseNotes"], "downloadUrl" to v["downloadUrl"]))
    }

    // ---- users ----
    r.get("/api/users/me") { q -> meView(q.user) }
    r.put("/api/users/me/profile") { q ->
        q.bs("nickname")?.let { q.user["nickname"] = it }
        q.bs("avatar")?.let { q.user["avatar"] = it }
        null
    }
    r.put("/api/users/me/password") { q ->
        val old = q.b("oldPassword").asStr()
        val new = q.b("newPassword").asStr() ?: fail("请输入新密码")
        if (q.user.s("password") != null && q.user.s("password") != old) fail("原密码错误")
        if (new.length < 6) fail("密码至少 6 位")
        q.user["password"] = new
        null
    }
    r.post("/api/users/me/realname") { q ->
        val name = q.bs("realName") ?: fail("请输入姓名")
        val id = q.bs("idCard") ?: ""
        if (!Regex("\\d{17}[\\dXx]").matches(id)) fail("身份证号格式不正确")
        q.user.putAll(row("realName" to name, "idCard" to id, "realnameVerified" to true))
        null
    }
    r.get("/api/users/{userId}/profile") { q ->
        val u = db.need("users", q.pl("userId"), "用户不存在")
        val staff = roleOf(q.user) in STAFF
        row("userId" to u["id"], "publicId" to u["publicId"], "nickname" to u["nickname"], "avatar" to u["avatar"],
            "role" to roleOf(u), "realName" to if (staff) u["realName"] else null,
            "mobile" to if (staff) u["phone"] else masked(u.s("phone")), "createdAt" to u["createdAt"])
    }
    r.post("/api/users/me/bind-store") { q ->
        val st = bindStore(q.user, null, q.bs("storeCode") ?: fail("请输入门店码"), false)!!
        row("storeId" to st["id"], "planId" to st["planId"], "storeName" to st["name"], "storeCode" to st["code"])
    }

    // ---- catalogue ----
    r.get("/api/client/products") { q ->
        val plan = q.ql("planId") ?: planOf(q.user)
        q.page(db.t("products").filter { it.l("planId") == plan && it.s("status") == "ON" }.sortedBy { it.i("sortOrder") }.map { product(it) })
    }
    r.get("/api/client/products/{publicId}") { q -> product(productByKey(q.p("publicId")).orFail("商品不存在")) }
    r.get("/api/client/products/master/{masterPublicId}/skus") { q ->
        val m = db.t("masters").firstOrNull { it.s("publicId") == q.p("masterPublicId") }.orFail("商品不存在")
        db.t("skus").filter { it.l("productMasterId") == m.l("id") }
    }

    // ---- cart ----
    r.post("/api/cart") { q ->
        val p = productByKey(q.b("productId")).orFail("商品不存在")
        if (p.s("status") != "ON") fail("商品已下架")
        val qty = q.b("quantity").asInt() ?: 1
        if (qty < 1) fail("数量不正确")
        val skuId = q.b("skuId").asLong()
        val c = db.t("cart").firstOrNull { it.l("userId") == q.uid && it.l("productId") == p.l("id") && it["skuId"].asLong() == skuId }
            ?.also { it["quantity"] = it.i("quantity") + qty }
            ?: db.add("cart", "userId" to q.uid, "productId" to p["id"], "skuId" to skuId, "quantity" to qty)
        cartView(c)
    }
    r.get("/api/cart") { q -> db.t("cart").filter { it.l("userId") == q.uid }.map { cartView(it) } }
    r.put("/api/cart/{id}") { q ->
        val c = db.t("cart").firstOrNull { it.l("id") == q.pl() && it.l("userId") == q.uid }.orFail("购物车项不存在")
        val qty = q.b("quantity").asInt() ?: fail("数量不正确")
        if (qty < 1) fail("数量不正确")
        c["quantity"] = qty
        cartView(c)
    }
    r.delete("/api/cart/{id}") { q ->
        if (!db.t("cart").removeIf { it.l("id") == q.pl() && it.l("userId") == q.uid }) fail("购物车项不存在", 404)
        null
    }
    r.delete("/api/cart") { q -> db.t("cart").removeIf { it.l("userId") == q.uid }; null }

    // ---- orders ----
    r.post("/api/client/orders") { q -> createOrder(q) }
    r.get("/api/client/orders") { q -> orderList(q) { it.l("userId") == q.uid } }
    r.get("/api/client/orders/{id}") { q -> orderForUser(q) }
    r.get("/api/client/orders/{id}/items") { q -> orderForUser(q); db.t("orderItems").filter { it.l("orderId") == q.pl() } }
    r.post("/api/client/orders/{id}/pay") { q ->
        val o = orderForUser(q)
        if (o.l("userId") != q.uid) fail("订单不存在", 404)
        if (o.s("status") !in setOf("PENDING_PAY", "PAYING")) fail("订单状态不可支付: ${o["status"]}")
        o["status"] = "PAYING"
        val method = q.bs("payType") ?: "WECHAT"
        db.t("payments").filter { it.l("orderId") == o.l("id") && it.s("status") == "PAYING" }.forEach { it["status"] = "CLOSED" }
        val pay = db.add("payments", "orderId" to o["id"], "paymentMethod" to method, "payType" to method,
            "wechatAmountCents" to o["payCents"], "virtualAmountCents" to (o.l("totalCents") - o.l("payCents")),
            "status" to "PAYING", "channelOrderNo" to "C" + digits(18), "platform" to q.bs("platform"))
        pay["payUrl"] = "$baseUrl/pay/${pay["id"]}"
        pay
    }
    r.get("/pay/{id}") { q ->
        val pay = db.need("payments", q.pl())
        val o = db.need("orders", pay.l("orderId"))
        Bytes("text/plain; charset=utf-8", "Stand-in payment ${pay["id"]} for order ${o["orderNo"]}: ${o["status"]}".toByteArray())
    }
    r.get("/api/client/orders/{id}/pay-status") { q ->
        val o = orderForUser(q)
        row("orderId" to o["id"], "orderStatus" to o["status"], "paid" to (o["paidAt"] != null))
    }
    r.post("/api/client/orders/{id}/cancel") { q ->
        val o = orderForUser(q)
        if (o.s("status") !in setOf("PENDING_PAY", "PAYING")) fail("当前状态不可取消")
        releaseOrder(o)
        o["status"] = "CLOSED"; o["updatedAt"] = now()
        db.t("payments").filter { it.l("orderId") == o.l("id") && it.s("status") == "PAYING" }.forEach { it["status"] = "CLOSED" }
        o
    }
    r.post("/api/client/orders/{id}/refund") { q ->
        val o = orderForUser(q)
        if (o.s("status") !in PAID_STATES || o.s("status") == "COMPLETED") fail("当前状态不可退款")
        if (o.s("refundStatus") in setOf("REFUND_APPLYING", "REFUND_DONE")) fail("已申请退款")
        o["refundStatus"] = "REFUND_APPLYING"; o["updatedAt"] = now()
        db.add("refunds", "orderId" to o["id"], "orderNo" to o["orderNo"], "userId" to o["userId"], "nickname" to nick(o.l("userId")),
            "storeId" to o["storeId"], "amountCents" to o["payCents"], "reason" to q.bs("reason"), "status" to "PENDING")
        o
    }
    r.post("/api/store/orders/{id}/verify-pickup") { q ->
        val o = db.need("orders", q.pl(), "订单不存在")
        if (o.l("storeId") !in visibleStoreIds(q.user)) fail("非本店订单", 403)
        if (o.s("status") != "PENDING_PICKUP") fail("订单不是待提货状态: ${o["status"]}")
        if (o.s("refundStatus") == "REFUND_APPLYING") fail("订单退款中")
        if (o.s("pickupCode") != q.bs("pickupCode")) fail("提货码错误")
        o["status"] = "COMPLETED"; o["completedAt"] = now(); o["verifiedBy"] = q.uid; o["updatedAt"] = o["completedAt"]
        o
    }
    r.get("/api/admin/orders") { q ->
        val plan = q.ql("planId"); val store = q.ql("storeId"); val vis = visibleStoreIds(q.user)
        orderList(q) { it.l("storeId") in vis && (plan == null || it.l("planId") == plan) && (store == null || it.l("storeId") == store) }
    }
    r.get("/api/store/orders") { q -> val vis = visibleStoreIds(q.user); orderList(q) { it.l("storeId") in vis } }
    r.get("/api/admin/users/{userId}/orders") { q ->
        val vis = visibleStoreIds(q.user)
        orderList(q) { it.l("userId") == q.pl("userId") && it.l("storeId") in vis }
    }

    // ---- self pickup ----
    fun ready(q: Req, code: String?): List<Row> {
        val st = db.t("stores").firstOrNull { it.s("code") == code }.orFail("门店不存在")
        return db.t("orders").filter { it.l("userId") == q.uid && it.l("storeId") == st.l("id") && it.s("status") == "PENDING_PICKUP" &&
            it.s("refundStatus") != "REFUND_APPLYING" }
    }
    r.get("/api/client/pickup/orders") { q -> ready(q, q.q("storeCode")) }
    r.post("/api/client/pickup/batch-verify") { q ->
        val ids = q.b("orderIds").asLongs().toSet()
        ready(q, q.bs("storeCode")).filter { it.l("id") in ids }.onEach { it["status"] = "COMPLETED"; it["completedAt"] = now(); it["updatedAt"] = now() }
            .ifEmpty { fail("没有可提货的订单") }
    }

    // ---- addresses ----
    fun address(q: Req) = db.t("addresses").firstOrNull { it.l("id") == q.pl() && it.l("userId") == q.uid }.orFail("地址不存在")
    fun makeDefault(q: Req, a: Row) { db.t("addresses").filter { it.l("userId") == q.uid }.forEach { it["isDefault"] = it === a } }
    fun fillAddress(q: Req, a: Row): Row {
        for (k in listOf("receiverName", "phone", "province", "city", "district", "detail")) a[k] = q.bs(k) ?: a[k] ?: ""
        if (a.s("receiverName").isNullOrEmpty() || a.s("phone").isNullOrEmpty() || a.s("detail").isNullOrEmpty()) fail("请填写完整地址")
        if (q.b("isDefault").asBool() == true || db.t("addresses").none { it.l("userId") == q.uid && it["isDefault"] == true && it !== a }) makeDefault(q, a)
        return a
    }
    r.get("/api/addresses") { q -> db.t("addresses").filter { it.l("userId") == q.uid }.sortedByDescending { it.b("isDefault") } }
    r.post("/api/addresses") { q -> fillAddress(q, db.add("addresses", "userId" to q.uid, "isDefault" to false)) }
    r.put("/api/addresses/{id}") { q -> fillAddress(q, address(q)) }
    r.delete("/api/addresses/{id}") { q -> db.t("addresses").remove(address(q)); null }

    // ---- coupons, physical coupons, points, vouchers, wallet ----
    r.get("/api/client/coupons") { q ->
        val st = q.q("status") ?: "UNUSED"
        val today = now()
        q.page(db.t("userCoupons").filter { c ->
            c.l("userId") == q.uid && when (st) {
                "USED" -> c.b("used")
                "EXPIRED" -> !c.b("used") && (c.s("expiresAt") ?: "9") < today
                "ALL" -> true
                else -> !c.b("used") && (c.s("expiresAt") ?: "9") >= today
            }
        }.sortedByDescending { it.l("id") }.map { userCouponView(it) }, 50)
    }
    r.post("/api/client/coupons/{couponTypeId}/claim") { q ->
        val t = db.need("couponTypes", q.pl("couponTypeId"), "优惠券不存在")
        if (t.s("status") == "DISABLED") fail("优惠券已停用")
        val phys = t.s("type") == "PHYSICAL"
        val mine = db.t(if (phys) "physicalCoupons" else "userCoupons").count { it.l("userId") == q.uid && it.l("couponId") == t.l("id") }
        if (mine >= (t["perUserLimit"].asInt() ?: 1)) fail("已领取过该优惠券")
        if (t["totalCount"] != null && t.i("claimedCount") >= t.i("totalCount")) fail("优惠券已领完")
        t["claimedCount"] = t.i("claimedCount") + 1
        val expires = fmt(LocalDateTime.now().plusDays(t["validDays"].asLong() ?: 30))
        if (phys) {
            db.add("physicalCoupons", "userId" to q.uid, "couponId" to t["id"], "mainTitle" to t["mainTitle"], "name" to t["name"],
                "subTitle" to t["subTitle"], "status" to "UNUSED", "claimedAt" to now(), "expireAt" to expires)
            row("id" to t["id"], "couponId" to t["id"], "couponName" to t["name"], "type" to "PHYSICAL", "used" to false, "expiresAt" to expires)
        } else userCouponView(db.add("userCoupons", "userId" to q.uid, "couponId" to t["id"], "used" to false, "expiresAt" to expires))
    }
    r.get("/api/client/coupons/physical/records") { q -> db.t("physicalCoupons").filter { it.l("userId") == q.uid }.sortedByDescending { it.l("id") } }
    r.get("/api/client/coupons/physical/grouped") { q ->
        val target = q.ql("userId") ?: q.uid
        if (target != q.uid) requireRole(q.user, STAFF)
        db.t("physicalCoupons").filter { it.l("userId") == target && it.s("status") == "UNUSED" }.groupBy { it.s("mainTitle") }
            .map { (title, list) -> row("mainTitle" to title, "count" to list.size, "details" to list) }
    }
    r.post("/api/client/coupons/physical/verify") { q ->
        requireRole(q.user, STAFF)
        val target = db.need("users", q.b("userId").asLong(), "用户不存在")
        val title = q.bs("mainTitle") ?: fail("缺少券名")
        val count = q.b("count").asInt() ?: 1
        val held = db.t("physicalCoupons").filter { it.l("userId") == target.l("id") && it.s("mainTitle") == title && it.s("status") == "UNUSED" }
        if (count < 1 || held.size < count) fail("可核销数量不足（持有 ${held.size} 张）")
        held.take(count).forEach { it["status"] = "USED"; it["usedAt"] = now(); it["verifiedBy"] = q.uid }
        db.add("couponVerifications", "storeId" to q.user["storeId"], "userId" to target["id"], "nickname" to target["nickname"],
            "mainTitle" to title, "count" to count, "operatorId" to q.uid, "operatorName" to q.user["nickname"])
        row("verified" to count, "remaining" to held.size - count)
    }
    r.get("/api/client/exchange-records") { q ->
        val type = q.q("exchangeType")
        q.page(db.t("exchangeRecords").filter { it.l("userId") == q.uid && (type == null || it.s("exchangeType") == type) }.sortedByDescending { it.l("id") }, 50)
    }
    r.get("/api/client/vouchers/balance") { q -> row("balance" to q.user.i("vouchers")) }
    r.get("/api/client/vouchers/logs") { q -> q.page(db.t("voucherLogs").filter { it.l("userId") == q.uid }.sortedByDescending { it.l("id") }) }
    r.get("/api/client/wallet") { q -> row("redPacketBalance" to q.user.l("redPacketCents"), "points" to q.user.i("points")) }
    r.get("/api/client/points/exchange-items") { q -> q.page(db.t("pointsItems").filter { it.s("status") != "OFF" }, 50) }
    r.post("/api/client/points/exchange/{itemId}") { q ->
        val item = db.need("pointsItems", q.pl("itemId"), "兑换品不存在")
        if (item.s("status") == "OFF" || item.i("stock") <= 0) fail("库存不足")
        val u = q.user
        if (item.s("costType") == "VOUCHER") {
            val cost = item.i("costVouchers")
            if (u.i("vouchers") < cost) fail("通用券不足")
            logVoucher(u, -cost, "EXCHANGE", "兑换${item["name"]}")
        } else {
            val cost = item.l("costPoints")
            if (u.l("points") < cost) fail("积分不足")
            logWallet(u, "POINTS", -cost, "兑换${item["name"]}")
        }
        item["stock"] = item.i("stock") - 1
        db.add("exchangeRecords", "userId" to u["id"], "itemId" to item["id"], "productName" to item["name"], "coverUrl" to item["coverUrl"],
            "exchangeType" to (if (item.s("costType") == "VOUCHER") "VOUCHER" else "POINTS"), "costPoints" to item["costPoints"],
            "costVouchers" to item["costVouchers"], "exchangeCode" to token(8), "status" to "PENDING")
    }
    r.get("/api/client/vouchers/gift-popup") { q ->
        val g = db.t("voucherGifts").firstOrNull { it.l("userId") == q.uid && !it.b("acked") }
        if (g == null) row("show" to false, "count" to 0) else row("show" to true, "count" to g["count"], "title" to g["title"], "message" to g["message"])
    }
    r.post("/api/client/vouchers/gift-popup/ack") { q -> db.t("voucherGifts").filter { it.l("userId") == q.uid }.forEach { it["acked"] = true }; null }

    // ---- content, notifications, feedback ----
    r.get("/api/company/news") { _ -> db.t("news").sortedWith(compareBy<Row> { it.i("sortOrder") }.thenByDescending { it.s("createdAt") }) }
    r.get("/api/company/videos") { _ -> db.t("videos").sortedWith(compareBy<Row> { it.i("sortOrder") }.thenByDescending { it.s("createdAt") }) }
    fun mine(q: Req) = db.t("notifications").filter { it.l("userId") == q.uid }.sortedByDescending { it.l("id") }
    r.get("/api/notifications") { q -> mine(q) }
    r.post("/api/notifications/{id}/read") { q -> mine(q).firstOrNull { it.l("id") == q.pl() }.orFail("通知不存在").also { it["read"] = true } }
    r.post("/api/notifications/read-all") { q -> mine(q).forEach { it["read"] = true }; null }
    r.post("/api/feedbacks") { q ->
        val content = q.bs("content") ?: fail("请输入反馈内容")
        db.add("feedbacks", "userId" to q.uid, "content" to content, "status" to "PENDING")
    }
    r.get("/api/feedbacks") { q -> db.t("feedbacks").filter { it.l("userId") == q.uid }.sortedByDescending { it.l("id") } }

    // ---- upload ----
    r.post("/api/upload") { q ->
        val part = multipart(q.raw, q.contentType).firstOrNull { it.name == "file" } ?: fail("缺少文件")
        if (part.data.isEmpty()) fail("文件为空")
        val name = "${db.newId()}-" + (part.filename ?: "file").replace(Regex("[^A-Za-z0-9._-]"), "_")
        uploads[name] = Bytes(part.type, part.data)
        "$baseUrl/files/" + URLEncoder.encode(name, "UTF-8")
    }
    r.get("/files/{name}") { q -> uploads[q.p("name")] ?: fail("文件不存在", 404, 404) }
}

internal fun StandInServer.createOrder(q: Req): Row {
    val u = q.user
    val st = db.get("stores", q.b("storeId").asLong()?.takeIf { it > 0 }) ?: storeOf(u) ?: fail("请先绑定门店")
    if (st.b("disabled")) fail("门店已停用")
    val exchange = q.b("useVouchers").asBool() == true
    val delivery = (q.bs("deliveryType") ?: "PICKUP").uppercase()
    val reqItems = (q.b("items") as? List<*>)?.filterIsInstance<Map<String, Any?>>().orEmpty().ifEmpty { fail("请选择商品") }
    data class Line(val p: Row, val sku: Row?, val qty: Int, val price: Long)
    val lines = reqItems.map { it ->
        val p = productByKey(it["productInPlanPublicId"]).orFail("商品不存在")
        val v = product(p)
        if (p.s("status") != "ON") fail("${v["name"]} 已下架")
        if (p.l("planId") != st.l("planId")) fail("${v["name"]} 不在本店方案内")
        val qty = it["quantity"].asInt() ?: 1
        if (qty < 1) fail("数量不正确")
        val sku = it["skuId"].asLong()?.let { id -> db.t("skus").firstOrNull { s -> s.l("id") == id && s.l("productMasterId") == p.l("masterId") }.orFail("款式不存在") }
        if (p["stock"] != null && p.i("stock") < qty) fail("${v["name"]} 库存不足")
        if (sku?.get("stock") != null && sku.i("stock") < qty) fail("${v["name"]} ${sku["specDesc"]} 库存不足")
        if (delivery == "DELIVERY" && !p.b("supportDelivery")) fail("${v["name"]} 不支持配送")
        if (exchange && !p.b("exchangeEnabled")) fail("${v["name"]} 不支持兑换")
        Line(p, sku, qty, if (exchange) p.l("exchangeCashCents") else sku?.l("priceCents") ?: p.l("priceCents"))
    }
    if (delivery == "DELIVERY" && listOf("receiverName", "receiverPhone", "receiverAddress").any { q.bs(it) == null }) fail("请填写收货信息")
    val vouchers = if (exchange) lines.sumOf { it.p.i("exchangeVoucherCount") * it.qty } else 0
    if (vouchers > u.i("vouchers")) fail("通用券不足")
    val total = lines.sumOf { it.price * it.qty }
    var left = total
    val coupon = q.b("userCouponId").asLong()?.takeIf { it > 0 }?.let { id ->
        db.t("userCoupons").firstOrNull { it.l("id") == id && it.l("userId") == u.l("id") && !it.b("used") }.orFail("优惠券不可用")
    }
    val couponCents = coupon?.let { c ->
        val t = db.need("couponTypes", c.l("couponId"))
        if ((c.s("expiresAt") ?: "9") < now()) fail("优惠券已过期")
        if (total < t.l("minOrderCents")) fail("未达到优惠券使用门槛")
        minOf(t.l("discountCents"), left)
    } ?: 0L
    left -= couponCents
    val points = if (q.b("usePoints").asBool() == true) minOf(u.l("points"), left) else 0L
    left -= points
    val red = if (q.b("useRedPacket").asBool() == true) minOf(u.l("redPacketCents"), left) else 0L
    left -= red
    val id = db.newId()
    val o = db.add("orders", row("id" to id, "orderNo" to "JC" + LocalDateTime.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + id,
        "userId" to u["id"], "storeId" to st["id"], "planId" to st["planId"], "status" to "PENDING_PAY", "totalCents" to total,
        "payCents" to left, "discountCents" to total - left, "couponDeductCents" to couponCents, "redPacketDeductCents" to red,
        "pointsDeductCents" to points, "pointsUsed" to points, "vouchersUsed" to vouchers, "userCouponId" to coupon?.get("id"),
        "deliveryType" to delivery, "orderSource" to (q.bs("orderSource") ?: "APP"), "isExchange" to exchange,
        "liveRoomId" to q.b("liveRoomId").asLong(), "isSupplement" to false, "receiverName" to q.bs("receiverName"),
        "receiverPhone" to q.bs("receiverPhone"), "receiverAddress" to q.bs("receiverAddress"), "remark" to q.bs("remark"), "updatedAt" to now()))
    lines.forEach { ln ->
        val v = product(ln.p)
        db.add("orderItems", "orderId" to id, "productInPlanId" to ln.p["id"], "productMasterId" to v["productMasterId"], "skuId" to ln.sku?.get("id"),
            "productName" to v["name"], "specDesc" to ln.sku?.get("specDesc"), "productCoverUrl" to (ln.sku?.get("coverUrl") ?: v["coverImage"]),
            "priceCents" to ln.price, "quantity" to ln.qty, "storeId" to st["id"])
        if (ln.p["stock"] != null) { ln.p["stock"] = ln.p.i("stock") - ln.qty; if (ln.p.i("stock") == 0) ln.p["status"] = "SOLD_OUT" }
        if (ln.sku?.get("stock") != null) ln.sku["stock"] = ln.sku.i("stock") - ln.qty
        ln.p["soldCount"] = ln.p.i("soldCount") + ln.qty
    }
    coupon?.let { it["used"] = true; it["usedAt"] = now(); it["orderId"] = id }
    db.get("liveRooms", o["liveRoomId"].asLong())?.let { liveEvent(it, "ORDER", u) }
    if (points > 0) logWallet(u, "POINTS", -points, "订单${o["orderNo"]}抵扣")
    if (red > 0) logWallet(u, "RED_PACKET", -red, "订单${o["orderNo"]}抵扣")
    if (vouchers > 0) logVoucher(u, -vouchers, "EXCHANGE", "订单${o["orderNo"]}兑换")
    return o
}
