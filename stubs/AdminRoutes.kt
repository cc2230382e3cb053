// Stand-in for the app's backend (not the real server): store-side screens (members, employees, stats, verifications) and the console's admin lists and actions.
package com.sydanix.v2.app.stubs

import java.time.LocalDate
import java.time.LocalDateTime

internal fun StandInServer.storeMemberView(u: Row): Row {
    val paid = db.t("orders").filter { it.l("userId") == u.l("id") && it["paidAt"] != null }
    val coupons = db.t("userCoupons").filter { it.l("userId") == u.l("id") }
    return row("userId" to u["id"], "publicId" to u["publicId"], "nickname" to u["nickname"], "avatar" to u["avatar"],
        "maskedPhone" to masked(u.s("phone")), "realnameVerified" to u.b("realnameVerified"), "member" to true, "createdAt" to u["createdAt"],
        "lastLoginAt" to u["lastLoginAt"], "totalSpentCents" to paid.filter { it.s("refundStatus") != "REFUND_DONE" }.sumOf { it.l("payCents") },
        "orderCount" to paid.size, "points" to u.i("points"), "couponUnusedCount" to coupons.count { !it.b("used") },
        "couponUsedCount" to coupons.count { it.b("used") }, "voucherBalance" to u.i("vouchers"),
        "liveRoomCount" to ids(u, "joinedRooms").size, "lastLiveAt" to u["lastLiveAt"])
}

internal fun StandInServer.customersOf(storeIds: Set<Long>) =
    db.t("users").filter { roleOf(it) in setOf("MEMBER", "CUSTOMER") && it["storeId"].asLong() in storeIds }

internal fun periodRange(p: String?): Pair<String, String> {
    val d = LocalDate.now().atStartOfDay()
    val far = LocalDateTime.of(9999, 1, 1, 0, 0)
    val (a, b) = when (p) {
        "yesterday" -> d.minusDays(1) to d
        "month" -> d.withDayOfMonth(1) to far
        "lastMonth" -> d.withDayOfMonth(1).minusMonths(1) to d.withDayOfMonth(1)
        "all" -> LocalDateTime.of(1970, 1, 1, 0, 0) to far
        else -> d to far
    }
    return fmt(a) to fmt(b)
}

internal fun StandInServer.storeStats(storeId: Long, period: String?): Row {
    val (from, to) = periodRange(period)
    fun inRange(s: String?) = s != null && s >= from && s < to
    val paid = db.t("orders").filter { it.l("storeId") == storeId && inRange(it.s("paidAt")) }
    val refunds = db.t("refunds").filter { it.l("storeId") == storeId && it.s("status") == "APPROVED" && inRange(it.s("decidedAt")) }
    val members = customersOf(setOf(storeId))
    val paidCents = paid.sumOf { it.l("payCents") }
    val refundCents = refunds.sumOf { it.l("amountCents") }
    return row("storeId" to storeId, "period" to (period ?: "today"), "paidCents" to paidCents, "paidOrders" to paid.size,
        "paidUsers" to paid.map { it.l("userId") }.distinct().size, "refundCents" to refundCents, "refundOrders" to refunds.size,
        "netCents" to paidCents - refundCents, "viewerCount" to members.count { inRange(it.s("lastLiveAt")) },
        "memberCount" to members.size, "newMembers" to members.count { inRange(it.s("createdAt")) })
}

internal fun StandInServer.storeView(st: Row): Row {
    val owner = db.t("users").firstOrNull { roleOf(it) == "STORE_OWNER" && it["storeId"].asLong() == st.l("id") }
    return LinkedHashMap(st).apply {
        put("disabled", st.b("disabled")); put("managerName", owner?.get("nickname")); put("ownerId", owner?.get("id"))
        put("ownerPhone", owner?.get("phone")); put("planName", db.get("plans", st["planId"].asLong())?.get("name"))
        put("memberCount", customersOf(setOf(st.l("id"))).size)
    }
}

internal fun StandInServer.finance(orders: List<Row>): Row {
    val paid = orders.filter { it["paidAt"] != null }
    val sales = paid.sumOf { it.l("payCents") }
    val refund = db.t("refunds").filter { r -> r.s("status") == "APPROVED" && paid.any { it.l("id") == r.l("orderId") } }.sumOf { it.l("amountCents") }
    val platform = paid.sumOf { o -> o.l("payCents") * (db.get("plans", o["planId"].asLong())?.l("platformRatePct") ?: 0) / 100 }
    return row("totalSalesCents" to sales, "salesCents" to sales, "platformIncomeCents" to platform, "totalOrders" to paid.size,
        "orderCount" to paid.size, "refundAmountCents" to refund, "netCents" to sales - refund)
}

internal fun StandInServer.adminRoutes(r: Router) {
    // ---- store side ----
    fun myMembers(q: Req) = customersOf(setOf(myStore(q.user).l("id")))
    fun owner(q: Req) = requireRole(q.user, setOf("STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER"))
    r.get("/api/store/members") { q -> q.page(myMembers(q).sortedByDescending { it.l("id") }.map { storeMemberView(it) }, 50) }
    r.get("/api/store/members/search") { q ->
        val k = q.q("keyword")?.trim() ?: ""
        q.page(myMembers(q).filter { u -> listOf("nickname", "phone", "publicId", "realName").any { u.s(it)?.contains(k, true) == true } }
            .map { storeMemberView(it) }, 50)
    }
    r.get("/api/store/members/{publicId}") { q -> storeMemberView(myMembers(q).firstOrNull { it.s("publicId") == q.p("publicId") }.orFail("会员不存在")) }
    r.post("/api/store/members/broadcast") { q ->
        val title = q.bs("title") ?: fail("请输入标题"); val content = q.bs("content") ?: fail("请输入内容")
        val to = myMembers(q)
        to.forEach { notify(it.l("id"), title, content, "STORE_BROADCAST") }
        row("sent" to to.size)
    }
    fun employees(q: Req) = db.t("users").filter { roleOf(it) == "STORE_EMPLOYEE" && it["storeId"].asLong() == myStore(q.user).l("id") }
    r.get("/api/store/employees") { q ->
        employees(q).map { row("userId" to it["id"], "nickname" to it["nickname"], "publicId" to it["publicId"], "mobile" to it["phone"],
            "avatar" to it["avatar"], "createdAt" to it["createdAt"]) }
    }
    r.post("/api/store/employees") { q ->
        owner(q)
        val st = myStore(q.user)
        val u = db.t("users").firstOrNull { it.s("phone") == q.bs("mobile") }.orFail("该手机号未注册")
        if (roleOf(u) !in setOf("MEMBER", "CUSTOMER")) fail("该用户已是员工或管理人员")
        if (u["storeId"] != null && u.l("storeId") != st.l("id")) fail("该用户属于其他门店")
        u["role"] = "STORE_EMPLOYEE"; u["storeId"] = st["id"]
        row("userId" to u["id"], "nickname" to u["nickname"], "publicId" to u["publicId"], "mobile" to u["phone"])
    }
    r.delete("/api/store/employees/{userId}") { q ->
        owner(q)
        val u = employees(q).firstOrNull { it.l("id") == q.pl("userId") }.orFail("员工不存在")
        u["role"] = "MEMBER"; null
    }
    r.get("/api/admin/stores/my/stats") { q -> storeStats(myStore(q.user).l("id"), q.q("period")) }
    r.get("/api/admin/stores/{storeId}/stats") { q ->
        val id = q.pl("storeId")
        if (id !in visibleStoreIds(q.user)) fail("无权限", 403)
        storeStats(id, q.q("period"))
    }
    fun verifications(q: Req): List<Row> {
        val from = q.q("from") ?: "0000"; val to = (q.q("to") ?: "9999") + "T23:59:59"
        val store = myStore(q.user).l("id")
        return db.t("couponVerifications").filter { it.l("storeId") == store && (it.s("createdAt") ?: "") in from..to }.sortedByDescending { it.l("id") }
    }
    r.get("/api/store/coupon-verifications") { q -> q.page(verifications(q)) }
    r.get("/api/store/coupon-verifications/summary") { q ->
        verifications(q).groupBy { it.s("mainTitle") }.map { (t, l) -> row("mainTitle" to t, "count" to l.sumOf { it.i("count") }) }
    }
    fun filtered(q: Req, minSpent: Long?, prefix: String?, minOrders: Int?) = myMembers(q).map { storeMemberView(it) to it }.filter { (v, u) ->
        (minSpent == null || v.l("totalSpentCents") >= minSpent) && (prefix == null || u.s("phone")?.startsWith(prefix) == true) &&
            (minOrders == null || v.i("orderCount") >= minOrders)
    }
    r.get("/api/store/member-groups/preview") { q ->
        val l = filtered(q, q.ql("minSpentCents"), q.q("mobilePrefix"), q.q("minOrderCount")?.toIntOrNull())
        row("count" to l.size, "total" to l.size, "members" to l.take(20).map { it.first })
    }
    r.post("/api/store/member-groups") { q ->
        owner(q)
        val l = filtered(q, q.b("minSpentCents").asLong(), q.bs("mobilePrefix"), q.b("minOrderCount").asInt())
        val g = db.add("groups", "name" to (q.bs("name") ?: fail("请输入群名")), "kind" to "CHAT", "storeId" to q.user["storeId"],
            "ownerId" to q.uid, "lastSeq" to 0L, "maxMembers" to 500)
        addMember(g, q.uid, "OWNER")
        l.forEach { addMember(g, it.second.l("id")) }
        row("id" to g["id"], "groupId" to g["id"], "name" to g["name"], "memberCount" to members(g.l("id")).size)
    }
    r.get("/api/store/delivery-sheets") { q ->
        val vis = visibleStoreIds(q.user)
        q.page(db.t("deliverySheets").filter { it.l("storeId") in vis }.sortedByDescending { it.l("id") }.map { sheet(it) })
    }
    r.put("/api/store/delivery-sheets/{id}/received") { q ->
        val d = db.need("deliverySheets", q.pl(), "配送单不存在")
        if (d.l("storeId") !in visibleStoreIds(q.user)) fail("非本店配送单", 403)
        if (d.s("status") != "SHIPPED") fail("配送单未发货")
        d["status"] = "RECEIVED"; d["receivedAt"] = now(); sheet(d)
    }
    r.get("/api/store/mute-appeals") { q ->
        val vis = visibleStoreIds(q.user)
        q.page(db.t("muteAppeals").filter { it.l("storeId") in vis || it.l("userId") == q.uid }.sortedByDescending { it.l("id") })
    }
    r.post("/api/store/mute-appeals") { q ->
        val reason = q.bs("reason") ?: fail("请填写申诉理由")
        if (db.t("muteAppeals").any { it.l("userId") == q.uid && it.s("status") == "PENDING" }) fail("已有待处理的申诉")
        db.add("muteAppeals", "userId" to q.uid, "nickname" to q.user["nickname"], "storeId" to q.user["storeId"], "reason" to reason, "status" to "PENDING")
    }

    // ---- admin ----
    // HQ staff given an HQ role see the figures only when that role grants FINANCE
    fun financeRights(q: Req) { (db.get("hqRoles", q.user["hqRoleId"].asLong())?.get("permissions") as? List<*>)?.let { if ("FINANCE" !in it) fail("无权限", 403) } }
    r.get("/api/admin/dashboard/stats") { q ->
        financeRights(q)
        val today = now().take(10)
        row("orders" to db.t("orders").count { it.s("createdAt")?.startsWith(today) == true }, "totalOrders" to db.t("orders").size,
            "totalUsers" to db.t("users").size, "stores" to db.t("stores").count { !it.b("disabled") }, "products" to db.t("products").count { it.s("status") == "ON" },
            "plans" to db.t("plans").size, "refunds" to db.t("refunds").count { it.s("status") == "PENDING" },
            "feedbacks" to db.t("feedbacks").count { it.s("status") == "PENDING" },
            "muteAppeals" to db.t("muteAppeals").count { it.s("status") == "PENDING" },
            "liveRooms" to db.t("liveRooms").count { it.s("status") == "LIVING" })
    }
    r.get("/api/admin/stores") { q ->
        val plan = q.ql("planId"); val dis = q.q("disabled")?.toBooleanStrictOrNull(); val vis = visibleStoreIds(q.user)
        q.page(db.t("stores").filter { it.l("id") in vis && (plan == null || it.l("planId") == plan) && (dis == null || it.b("disabled") == dis) }
            .map { storeView(it) })
    }
    fun toggle(table: String, path: String, value: Boolean, after: (Row) -> Unit = {}) = r.put(path) { q ->
        requireRole(q.user, HQ)
        val x = db.need(table, q.pl(if (table == "users") "userId" else "id"))
        if (table == "users" && (roleOf(x) !in STAFF || x.l("id") == q.uid)) fail("不能操作该账号")
        x["disabled"] = value; after(x); null
    }
    toggle("stores", "/api/admin/stores/{id}/disable", true); toggle("stores", "/api/admin/stores/{id}/enable", false)
    toggle("users", "/api/admin/sub-accounts/{userId}/disable", true) { u -> tokens.values.removeIf { it == u.l("id") } }
    toggle("users", "/api/admin/sub-accounts/{userId}/enable", false)
    r.get("/api/admin/sub-accounts") { q ->
        val vis = visibleStoreIds(q.user); val all = roleOf(q.user) in HQ
        q.page(db.t("users").filter { roleOf(it) in STAFF && (all || it["storeId"].asLong() in vis) }.map {
            row("userId" to it["id"], "id" to it["id"], "nickname" to it["nickname"], "maskedPhone" to masked(it.s("phone")), "mobile" to it["phone"],
                "role" to roleOf(it), "roleName" to ROLE_NAMES[roleOf(it)], "storeId" to it["storeId"], "storeName" to storeOf(it)?.get("name"),
                "disabled" to it.b("disabled"), "status" to if (it.b("disabled")) "DISABLED" else "ACTIVE")
        })
    }
    r.get("/api/admin/orders/refunds") { q ->
        val vis = visibleStoreIds(q.user)
        q.page(db.t("refunds").filter { it.l("storeId") in vis }.sortedByDescending { it.l("id") })
    }
    fun decide(path: String, approve: Boolean) = r.post(path) { q ->
        val rf = db.need("refunds", q.pl(), "退款单不存在")
        if (rf.s("status") != "PENDING") fail("退款单已处理")
        val o = db.need("orders", rf.l("orderId"))
        rf["status"] = if (approve) "APPROVED" else "REJECTED"; rf["decidedAt"] = now(); rf["decidedBy"] = q.uid
        o["refundStatus"] = if (approve) "REFUND_DONE" else "REFUND_REJECTED"; o["updatedAt"] = now()
        if (approve) { o["status"] = "CLOSED"; releaseOrder(o) }
        notify(o.l("userId"), "退款结果", "订单${o["orderNo"]}退款" + if (approve) "已通过" else "被拒绝", "REFUND")
        rf
    }
    decide("/api/admin/orders/refunds/{id}/approve", true); decide("/api/admin/orders/refunds/{id}/reject", false)
    r.get("/api/admin/orders/delivery-sheets") { q ->
        val vis = visibleStoreIds(q.user)
        q.page(db.t("deliverySheets").filter { it.l("storeId") in vis }.sortedByDescending { it.l("id") }.map { sheet(it) })
    }
    r.post("/api/admin/orders/delivery-sheets/{id}/shipped") { q ->
        val d = db.need("deliverySheets", q.pl(), "配送单不存在")
        if (d.s("status") !in setOf("PENDING", "CREATED")) fail("配送单已发货")
        d["status"] = "SHIPPED"; d["shippedAt"] = now(); sheet(d)
    }
    r.get("/api/admin/mute-appeals") { q ->
        val vis = visibleStoreIds(q.user)
        q.page(db.t("muteAppeals").filter { roleOf(q.user) in HQ || it.l("storeId") in vis }.sortedByDescending { it.l("id") })
    }
    fun appeal(path: String, approve: Boolean) = r.put(path) { q ->
        val a = db.need("muteAppeals", q.pl(), "申诉不存在")
        if (a.s("status") != "PENDING") fail("申诉已处理")
        a["status"] = if (approve) "APPROVED" else "REJECTED"; a["decidedAt"] = now(); a["decidedBy"] = q.uid
        if (approve) db.t("groupMembers").filter { it.l("userId") == a.l("userId") }.forEach { it["muteUntil"] = null }
        notify(a.l("userId"), "禁言申诉结果", if (approve) "申诉已通过，已解除禁言" else "申诉未通过", "MUTE_APPEAL")
        a
    }
    appeal("/api/admin/mute-appeals/{id}/approve", true); appeal("/api/admin/mute-appeals/{id}/reject", false)
    r.get("/api/admin/finance/summary") { q ->
        financeRights(q)
        val store = q.ql("storeId"); val plan = q.ql("planId"); val vis = visibleStoreIds(q.user)
        finance(db.t("orders").filter { it.l("storeId") in vis && (store == null || it.l("storeId") == store) && (plan == null || it.l("planId") == plan) })
    }
    r.get("/api/admin/finance/by-store") { q ->
        financeRights(q)
        val plan = q.ql("planId"); val vis = visibleStoreIds(q.user)
        db.t("stores").filter { it.l("id") in vis && (plan == null || it.l("planId") == plan) }.map { st ->
            row("storeId" to st["id"], "storeName" to st["name"]) + finance(db.t("orders").filter { it.l("storeId") == st.l("id") })
        }.sortedByDescending { it["totalSalesCents"].asLong() }
    }
    r.get("/api/admin/broadcasts") { q -> q.page(db.t("broadcasts").sortedByDescending { it.l("id") }) }
    r.post("/api/admin/broadcasts") { q ->
        db.add("broadcasts", "title" to (q.bs("title") ?: fail("请输入标题")), "content" to (q.bs("content") ?: fail("请输入内容")),
            "status" to "DRAFT", "createdBy" to q.uid)
    }
    r.post("/api/admin/broadcasts/{id}/send") { q ->
        val b = db.need("broadcasts", q.pl(), "广播不存在")
        if (b.s("status") == "SENT") fail("广播已发送")
        val to = db.t("users")
        to.forEach { notify(it.l("id"), b.s("title")!!, b.s("content")!!, "BROADCAST") }
        b["status"] = "SENT"; b["sentAt"] = now(); b["sentCount"] = to.size
        b
    }
    r.get("/api/admin/hq-roles") { _ -> db.t("hqRoles") }
    r.get("/api/admin/plans") { q ->
        val st = q.q("status")
        q.page(db.t("plans").filter { st == null || it.s("status") == st }.map { p ->
            LinkedHashMap(p).apply {
                put("storeCount", db.t("stores").count { it.l("planId") == p.l("id") })
                put("productCount", db.t("products").count { it.l("planId") == p.l("id") })
            }
        })
    }
    r.get("/api/admin/products/plan") { q ->
        val plan = q.ql("planId") ?: fail("缺少方案"); val k = q.q("keyword")
        q.page(db.t("products").filter { it.l("planId") == plan }.map { product(it) }.filter { k == null || it.s("name")?.contains(k, true) == true }
            .map { LinkedHashMap(it).apply { put("productName", it["name"]); put("planPriceCents", it["priceCents"]) } })
    }
    r.get("/api/admin/products/master") { q ->
        val k = q.q("keyword"); val cat = q.ql("categoryId"); val st = q.q("status")
        q.page(db.t("masters").filter {
            (k == null || it.s("name")?.contains(k, true) == true) && (cat == null || it.l("categoryId") == cat) && (st == null || it.s("status") == st)
        }.map { m -> LinkedHashMap(m).apply { put("categoryName", db.get("categories", m["categoryId"].asLong())?.get("name")) } })
    }
    r.get("/api/admin/categories") { _ ->
        db.t("categories").sortedBy { it.i("sortOrder") }.map { c ->
            LinkedHashMap(c).apply { put("productCount", db.t("masters").count { it.l("categoryId") == c.l("id") }) }
        }
    }
    r.get("/api/admin/marketing/coupons") { q ->
        val plan = q.ql("planId")
        q.page(db.t("couponTypes").filter { plan == null || it["planId"] == null || it.l("planId") == plan }.map { t ->
            LinkedHashMap(t).apply {
                put("usedCount", db.t("userCoupons").count { it.l("couponId") == t.l("id") && it.b("used") } +
                    db.t("physicalCoupons").count { it.l("couponId") == t.l("id") && it.s("status") == "USED" })
                put("claimedCount", t.i("claimedCount"))
            }
        })
    }
    r.get("/api/admin/marketing/points/exchange-items") { q ->
        q.page(db.t("pointsItems"))
    }
    r.get("/api/admin/marketing/points/rules") { _ -> db.t("pointsRules") }
}

internal fun StandInServer.sheet(d: Row): Row =
    LinkedHashMap(d).apply { put("storeName", db.get("stores", d.l("storeId"))?.get("name")); put("itemCount", (d["items"] as? List<*>)?.sumOf { (it as Map<*, *>)["quantity"].asInt() ?: 0 } ?: d.i("itemCount")) }
