// Stand-in for the app's backend (not the real server): live rooms, comments, events, viewers, room products, lucky bags and the live CDN paths.
package com.sydanix.v2.app.stubs

import java.time.LocalDateTime

@Suppress("UNCHECKED_CAST")
internal fun ids(r: Row, key: String): MutableList<Long> {
    val l = r[key] as? MutableList<Any?> ?: mutableListOf<Any?>().also { r[key] = it }
    l.replaceAll { it.asLong() }
    return l as MutableList<Long>
}

internal fun StandInServer.roomView(rm: Row): Row = LinkedHashMap(rm).apply {
    remove("viewers"); remove("mutedUserIds")
    rm.s("streamUrl")?.let { if (it.startsWith("/")) put("streamUrl", baseUrl + it) }
    put("roomId", rm["id"]); put("viewerCount", ids(rm, "viewers").size); put("likeCount", rm.l("likeCount"))
}

internal fun StandInServer.liveEvent(rm: Row, type: String, u: Row?, content: String? = null, extra: Map<String, Any?> = emptyMap()) =
    db.add("liveEvents", row("roomId" to rm["id"], "type" to type, "eventType" to type, "userId" to u?.get("id"), "nickname" to u?.get("nickname"),
        "content" to content).apply { putAll(extra); put("payload", gson.toJson(row("userId" to u?.get("id"), "nickname" to u?.get("nickname"), "content" to content) + extra)) })

/** Draws a due lucky bag among its entrants. */
internal fun StandInServer.drawIfDue(b: Row) {
    if (b.s("status") != "ACTIVE" || at(b.s("drawAt"))?.isAfter(LocalDateTime.now()) != false) return
    val won = ids(b, "entrants").shuffled().take(b.i("winnerCount").coerceAtLeast(1))
    b["winners"] = won.toMutableList(); b["status"] = "FINISHED"; b["drawnAt"] = now()
    won.forEach { notify(it, "福袋中奖", "恭喜你抽中「${b["title"]}」：${b["prizeName"]}", "LUCKY_BAG") }
    db.get("liveRooms", b.l("roomId"))?.let { liveEvent(it, "LUCKY_BAG_DRAW", null, b.s("title"), row("luckyBagId" to b["id"])) }
}

internal fun StandInServer.bagView(b: Row, uid: Long): Row {
    drawIfDue(b)
    val entrants = ids(b, "entrants"); val winners = ids(b, "winners")
    return row("id" to b["id"], "luckyBagId" to b["id"], "roomId" to b["roomId"], "title" to b["title"], "prizeName" to b["prizeName"],
        "prizeDesc" to b["prizeName"], "participated" to (uid in entrants), "status" to b["status"], "drawAt" to b["drawAt"], "winnerCount" to b["winnerCount"], "enteredCount" to entrants.size,
        "entered" to (uid in entrants), "won" to (uid in winners), "winnerIds" to winners.toList())
}

internal fun StandInServer.bagEvent(roomId: Long, uid: Long): Row? {
    val bags = db.t("luckyBags").filter { it.l("roomId") == roomId }.onEach { drawIfDue(it) }
    return (bags.lastOrNull { it.s("status") == "ACTIVE" } ?: bags.lastOrNull())?.let { bagView(it, uid) }
}

internal fun StandInServer.commentsPage(roomId: Long): Row {
    val all = db.t("liveComments").filter { it.l("roomId") == roomId }
    return page(all.takeLast(50), 0, 50).also { it["totalElements"] = all.size }
}

internal fun StandInServer.viewerCount(rm: Row) =
    row("roomId" to rm["id"], "viewerCount" to ids(rm, "viewers").size, "onlineCount" to ids(rm, "viewers").size, "likeCount" to rm.l("likeCount"))

internal fun StandInServer.roomProduct(rp: Row): Row {
    val p = product(db.need("products", rp.l("productId")))
    return row("id" to rp["id"], "roomId" to rp["roomId"], "productName" to p["name"], "coverImage" to p["coverImage"],
        "priceCents" to p["priceCents"], "shelfStatus" to rp["shelfStatus"], "productPublicId" to p["publicId"],
        "exchangeEnabled" to p["exchangeEnabled"], "exchangeCashCents" to p["exchangeCashCents"], "exchangeVoucherCount" to p["exchangeVoucherCount"])
}

internal fun StandInServer.liveRoutes(r: Router) {
    fun room(q: Req, key: String = "id"): Row = db.need("liveRooms", q.pl(key), "直播间不存在")
    fun visible(q: Req): List<Row> {
        val plan = planOf(q.user)
        return db.t("liveRooms").filter { plan == null || it["planId"] == null || it.l("planId") == plan }
    }
    r.get("/api/client/live-rooms") { q ->
        val plan = q.ql("planId") ?: planOf(q.user)
        q.page(db.t("liveRooms").filter { (it["planId"] == null || it.l("planId") == plan) && it.s("status") != "ENDED" }
            .sortedBy { if (it.s("status") == "LIVING") 0 else 1 }.map { roomView(it) }, 50)
    }
    r.get("/api/live/rooms/current") { q -> visible(q).firstOrNull { it.s("status") == "LIVING" }?.let { roomView(it) } }
    r.get("/api/live/rooms/next-scheduled") { q ->
        val t = now()
        visible(q).filter { it.s("status") in setOf("IDLE", "CREATED", "SCHEDULED") && (it.s("scheduledAt") ?: "") > t }
            .minByOrNull { it.s("scheduledAt")!! }?.let { roomView(it) }
    }
    r.get("/api/live/rooms/store-rooms") { q ->
        requireRole(q.user, STAFF)
        visible(q).filter { it.s("status") != "ENDED" }.map { roomView(it) }
    }
    r.get("/api/live/rooms/{id}") { q -> roomView(room(q)) }
    r.post("/api/live/rooms/{id}/join") { q ->
        val rm = room(q)
        if (rm.s("status") != "LIVING") fail("直播未开始")
        val v = ids(rm, "viewers")
        if (q.uid !in v) { v += q.uid; liveEvent(rm, "ENTER", q.user) }
        ids(q.user, "joinedRooms").let { if (rm.l("id") !in it) it += rm.l("id") }
        q.user["lastLiveAt"] = now()
        viewerCount(rm)
    }
    r.post("/api/live/rooms/{id}/leave") { q -> val rm = room(q); ids(rm, "viewers").remove(q.uid); viewerCount(rm) }
    r.post("/api/live/rooms/{id}/like") { q ->
        val rm = room(q)
        rm["likeCount"] = rm.l("likeCount") + 1
        liveEvent(rm, "LIKE", q.user)
        row("likeCount" to rm["likeCount"])
    }
    r.post("/api/live/rooms/{id}/messages") { q ->
        val rm = room(q)
        if (rm.s("status") != "LIVING") fail("直播未开始")
        if (q.uid in ids(rm, "mutedUserIds")) fail("你已被禁言", 403)
        val content = q.bs("content") ?: fail("内容不能为空")
        if (content.length > 100) fail("内容过长")
        val c = db.add("liveComments", "roomId" to rm["id"], "userId" to q.uid, "nickname" to q.user["nickname"],
            "avatar" to q.user["avatar"], "content" to content)
        row("id" to c["id"], "success" to true, "content" to content, "createdAt" to c["createdAt"])
    }
    r.get("/api/live/rooms/{id}/events") { q ->
        val rm = room(q); bagEvent(rm.l("id"), q.uid)
        val after = q.ql("lastEventId") ?: 0
        db.t("liveEvents").filter { it.l("roomId") == rm.l("id") && it.l("id") > after }
    }
    r.get("/api/live/rooms/{id}/viewer-count") { q -> viewerCount(room(q)) }
    r.get("/api/live/rooms/{id}/products") { q ->
        val rm = room(q)
        db.t("roomProducts").filter { it.l("roomId") == rm.l("id") }.map { roomProduct(it) }
    }
    r.get("/api/live/rooms/{id}/products/{rpId}") { q ->
        val rm = room(q)
        roomProduct(db.t("roomProducts").firstOrNull { it.l("id") == q.pl("rpId") && it.l("roomId") == rm.l("id") }.orFail("商品不存在"))
    }
    fun storeMembers(q: Req) = db.t("users").filter { roleOf(it) in setOf("MEMBER", "CUSTOMER") && it["storeId"].asLong() == myStore(q.user).l("id") }
    r.get("/api/live/rooms/{roomId}/store-manager/members-status") { q ->
        requireRole(q.user, STORE_STAFF)
        val rm = room(q, "roomId"); val v = ids(rm, "viewers")
        val (inRoom, out) = storeMembers(q).partition { it.l("id") in v }
        fun item(u: Row) = row("userId" to u["id"], "nickname" to u["nickname"], "phone" to masked(u.s("phone")))
        row("totalMembers" to inRoom.size + out.size, "inRoomCount" to inRoom.size, "notInRoomCount" to out.size,
            "inRoom" to inRoom.map(::item), "notInRoom" to out.map(::item))
    }
    r.post("/api/live/rooms/{roomId}/store-manager/batch-remind") { q ->
        requireRole(q.user, STORE_STAFF)
        val rm = room(q, "roomId")
        val ids = q.b("targetUserIds").asLongs()
        val mine = storeMembers(q).map { it.l("id") }.toSet()
        val ok = ids.filter { it in mine }
        ok.forEach { notify(it, "直播提醒", "「${rm["title"]}」正在直播，快来观看", "LIVE_REMIND") }
        row("totalTargets" to ids.size, "sent" to ok.size, "failed" to ids.size - ok.size)
    }
    r.get("/api/live/rooms/{id}/my-benefits") { q ->
        val rm = room(q); val t = now()
        val coupons = db.t("userCoupons").filter { it.l("userId") == q.uid && !it.b("used") && (it.s("expiresAt") ?: "9") >= t }.map { userCouponView(it) }
        row("roomId" to rm["id"], "claimedCouponIds" to db.t("userCoupons").filter { it.l("userId") == q.uid }.map { it.l("couponId") }.distinct(),
            "luckyBagParticipated" to db.t("luckyBags").any { it.l("roomId") == rm.l("id") && q.uid in ids(it, "entrants") }, "couponCount" to coupons.size, "coupons" to coupons, "points" to q.user.i("points"),
            "voucherBalance" to q.user.i("vouchers"), "redPacketBalance" to q.user.l("redPacketCents"),
            "luckyBags" to db.t("luckyBags").filter { it.l("roomId") == rm.l("id") && q.uid in ids(it, "winners") }.map { bagView(it, q.uid) })
    }
    r.get("/api/live/rooms/{id}/lucky-bag-event") { q -> bagEvent(room(q).l("id"), q.uid) }

    // ---- live CDN (no token) ----
    r.get("/api/cdn/live/rooms/{id}/messages") { q -> commentsPage(room(q).l("id")) }

    // ---- lucky bags ----
    fun bag(q: Req) = db.need("luckyBags", q.pl(), "福袋不存在").also { drawIfDue(it) }
    r.post("/api/lucky-bags/{id}/enter") { q ->
        val b = bag(q)
        if (b.s("status") != "ACTIVE") fail("福袋已开奖")
        val e = ids(b, "entrants")
        if (q.uid in e) fail("你已参与")
        e += q.uid
        bagView(b, q.uid)
    }
    r.get("/api/lucky-bags/{id}/status") { q -> bagView(bag(q), q.uid) }
    r.get("/api/lucky-bags/{id}/winners") { q ->
        ids(bag(q), "winners").map { id -> row("userId" to id, "nickname" to nick(id), "avatar" to userOf(id)?.get("avatar")) }
    }

    // ---- console: live rooms ----
    r.get("/api/admin/live/rooms") { q ->
        val st = q.q("status")
        q.page(db.t("liveRooms").filter { st == null || it.s("status") == st }.sortedByDescending { it.l("id") }.map { roomView(it) })
    }
    r.post("/api/admin/live/rooms/{id}/start") { q ->
        val rm = room(q)
        if (rm.s("status") == "LIVING") fail("已在直播中")
        rm["status"] = "LIVING"; rm["startedAt"] = now(); rm["endedAt"] = null
        liveEvent(rm, "LIVE_START", q.user); roomView(rm)
    }
    r.post("/api/admin/live/rooms/{id}/end") { q ->
        val rm = room(q)
        if (rm.s("status") != "LIVING") fail("直播未开始")
        rm["status"] = "ENDED"; rm["endedAt"] = now(); ids(rm, "viewers").clear()
        liveEvent(rm, "LIVE_END", q.user); roomView(rm)
    }
    r.get("/api/admin/live-schedules") { q ->
        q.page(db.t("liveRooms").filter { it["scheduledAt"] != null }.sortedBy { it.s("scheduledAt") }.map {
            row("id" to it["id"], "roomId" to it["id"], "title" to it["title"], "hostName" to it["hostName"], "scheduledAt" to it["scheduledAt"],
                "status" to it["status"], "planId" to it["planId"], "coverUrl" to it["coverUrl"])
        })
    }
}
