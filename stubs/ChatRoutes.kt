// Stand-in for the app's backend (not the real server): private chat, groups, red packets, HQ chat and voice-call signalling.
package com.sydanix.v2.app.stubs

import java.net.URLEncoder
import java.time.LocalDateTime

private val PREVIEW = mapOf("IMAGE" to "[图片]", "VIDEO" to "[视频]", "VOICE" to "[语音]", "VOICE_CALL" to "[语音通话]",
    "PRODUCT_CARD" to "[商品]", "LIVE_CARD" to "[直播]", "USER_CARD" to "[名片]", "RED_PACKET" to "[红包]")

internal fun preview(m: Row?): String? = when {
    m == null -> null
    m.s("recallStatus") == "RECALLED" -> "消息已撤回"
    else -> PREVIEW[m.s("messageType")] ?: m.s("content")
}

internal fun StandInServer.msgView(m: Row): Row {
    val u = userOf(m.l("fromUserId"))
    val recalled = m.s("recallStatus") == "RECALLED"
    return LinkedHashMap(m).apply {
        put("senderId", m["fromUserId"]); put("senderName", u?.get("nickname")); put("fromUserName", u?.get("nickname"))
        put("senderAvatar", u?.get("avatar")); put("senderRole", roleOf(u)); put("recalled", recalled)
        if (recalled || m.b("deleted")) put("content", "")
    }
}

internal fun StandInServer.gm(gid: Long, uid: Long): Row? = db.t("groupMembers").firstOrNull { it.l("groupId") == gid && it.l("userId") == uid }
internal fun StandInServer.members(gid: Long): List<Row> = db.t("groupMembers").filter { it.l("groupId") == gid }
internal fun isMuted(m: Row?): Boolean = at(m?.s("muteUntil"))?.isAfter(LocalDateTime.now()) == true

internal fun StandInServer.group(q: Req, key: String = "groupId"): Row =
    db.get("groups", q.pl(key))?.takeIf { !it.b("disbanded") }.orFail("群不存在")

internal fun StandInServer.memberOf(g: Row, q: Req): Row = gm(g.l("id"), q.uid) ?: fail("你不在该群中", 403)

/** Owner or admin of the group, or HQ staff. */
internal fun StandInServer.requireManager(g: Row, q: Req): Row? {
    val m = gm(g.l("id"), q.uid)
    if (m?.s("role") !in setOf("OWNER", "ADMIN") && roleOf(q.user) !in HQ) fail("需要群主或管理员权限", 403)
    return m
}

internal fun StandInServer.addMember(g: Row, uid: Long, role: String = "MEMBER"): Boolean {
    if (gm(g.l("id"), uid) != null || userOf(uid) == null) return false
    db.add("groupMembers", "groupId" to g["id"], "userId" to uid, "role" to role, "joinedAt" to now(), "readSeq" to g.l("lastSeq"))
    return true
}

internal fun StandInServer.postGroup(g: Row, from: Long, type: String, content: String?, mentions: Any? = null): Row {
    g["lastSeq"] = g.l("lastSeq") + 1
    return db.add("groupMessages", "groupId" to g["id"], "fromUserId" to from, "messageType" to type, "content" to content,
        "mentionUserIds" to mentions, "serverSeq" to g.l("lastSeq"), "deleted" to false)
}

internal fun StandInServer.groupView(g: Row, uid: Long): Row {
    val me = gm(g.l("id"), uid)
    val msgs = db.t("groupMessages").filter { it.l("groupId") == g.l("id") }
    val last = msgs.lastOrNull { !it.b("deleted") }
    return LinkedHashMap(g).apply {
        remove("lastSeq")
        put("groupId", g["id"]); put("groupName", g["name"]); put("memberCount", members(g.l("id")).size)
        put("maxMembers", g["maxMembers"] ?: 500); put("muteAll", g.b("muteAll")); put("muted", isMuted(me))
        put("myRole", me?.get("role")); put("lastMessage", preview(last)); put("lastMessageAt", last?.get("createdAt") ?: g["createdAt"])
        put("unreadCount", if (me == null) 0 else msgs.count { it.l("serverSeq") > me.l("readSeq") && it.l("fromUserId") != uid && !it.b("deleted") })
    }
}

internal fun StandInServer.memberView(m: Row): Row {
    val u = userOf(m.l("userId")) ?: row()
    return row("id" to m["id"], "userId" to m["userId"], "publicId" to u["publicId"], "nickname" to u["nickname"], "avatar" to u["avatar"],
        "role" to m["role"], "systemRole" to roleOf(u), "muted" to isMuted(m), "muteUntil" to m["muteUntil"].takeIf { isMuted(m) },
        "joinedAt" to m["joinedAt"])
}

internal fun StandInServer.myGroups(uid: Long, kind: String): List<Row> =
    db.t("groups").filter { !it.b("disbanded") && (it.s("kind") ?: "CHAT") == kind && gm(it.l("id"), uid) != null }
        .map { groupView(it, uid) }.sortedByDescending { it.s("lastMessageAt") }

internal fun StandInServer.sendToGroup(g: Row, q: Req, type: String, content: String?, mentions: Any? = null): Row {
    val m = memberOf(g, q)
    if (isMuted(m)) fail("你已被禁言", 403)
    if (g.b("muteAll") && m.s("role") == "MEMBER" && roleOf(q.user) !in HQ) fail("全员禁言中", 403)
    return postGroup(g, q.uid, type, content, mentions)
}

internal fun StandInServer.newRedPacket(q: Req, groupId: Long?, toUserId: Long?): Row {
    val total = q.b("totalCents").asLong() ?: fail("请输入金额")
    val count = q.b("totalCount").asInt() ?: 1
    if (total <= 0 || count < 1 || total < count) fail("红包金额或个数不正确")
    return db.add("redPackets", "groupId" to groupId, "toUserId" to toUserId, "senderId" to q.uid, "totalCents" to total,
        "totalCount" to count, "splitType" to (q.bs("splitType") ?: "LUCKY").uppercase(),
        "greeting" to (q.bs("greeting") ?: "恭喜发财，大吉大利"), "status" to "ACTIVE", "grabs" to mutableListOf<Row>())
}

internal fun rpContent(rp: Row) = "rpId=${rp["id"]}&greeting=" + URLEncoder.encode(rp.s("greeting"), "UTF-8")

@Suppress("UNCHECKED_CAST")
internal fun grabsOf(rp: Row) = rp["grabs"] as MutableList<Row>

internal fun StandInServer.conversationOf(a: Long, b: Long): Row =
    db.t("conversations").firstOrNull { (it.l("userA") == a && it.l("userB") == b) || (it.l("userA") == b && it.l("userB") == a) }
        ?: db.add("conversations", "userA" to a, "userB" to b, "lastSeq" to 0L)

internal fun StandInServer.postPrivate(from: Long, to: Long, type: String, content: String?): Row {
    if (userOf(to) == null) fail("用户不存在", 404)
    if (from == to) fail("不能给自己发消息")
    val c = conversationOf(from, to)
    c["lastSeq"] = c.l("lastSeq") + 1
    return db.add("messages", "conversationId" to c["id"], "fromUserId" to from, "toUserId" to to, "messageType" to type,
        "content" to content, "serverSeq" to c.l("lastSeq"), "deleted" to false)
}

internal fun StandInServer.chatRoutes(r: Router) {
    // ---- private chat ----
    fun conv(q: Req): Row = db.need("conversations", q.pl(), "会话不存在").also {
        if (q.uid != it.l("userA") && q.uid != it.l("userB")) fail("会话不存在", 404)
    }
    fun ownMessage(q: Req): Row = db.need("messages", q.pl(), "消息不存在").also { if (it.l("fromUserId") != q.uid) fail("只能操作自己的消息", 403) }
    r.get("/api/chat/conversations") { q ->
        db.t("conversations").filter { it.l("userA") == q.uid || it.l("userB") == q.uid }.map { c ->
            val other = userOf(if (c.l("userA") == q.uid) c.l("userB") else c.l("userA"))
            val msgs = db.t("messages").filter { it.l("conversationId") == c.l("id") }
            val last = msgs.lastOrNull { !it.b("deleted") }
            row("id" to c["id"], "targetId" to other?.get("id"), "targetName" to other?.get("nickname"), "targetAvatar" to other?.get("avatar"),
                "lastMessage" to preview(last), "lastMessageAt" to (last?.get("createdAt") ?: c["createdAt"]),
                "unreadCount" to msgs.count { it.l("fromUserId") != q.uid && it.l("serverSeq") > c.l("read${q.uid}") && !it.b("deleted") })
        }.sortedByDescending { it.s("lastMessageAt") }
    }
    r.post("/api/chat/messages") { q ->
        val content = q.bs("content") ?: fail("消息内容为空")
        msgView(postPrivate(q.uid, q.b("toUserId").asLong() ?: fail("缺少接收人"), q.bs("messageType") ?: "TEXT", content))
    }
    r.get("/api/chat/conversations/{id}/messages") { q ->
        val c = conv(q)
        val after = q.ql("afterSeq") ?: 0
        db.t("messages").filter { it.l("conversationId") == c.l("id") && it.l("serverSeq") > after }.map { msgView(it) }
    }
    r.put("/api/chat/messages/{id}/recall") { q -> ownMessage(q)["recallStatus"] = "RECALLED"; null }
    r.delete("/api/chat/messages/{id}") { q -> ownMessage(q)["deleted"] = true; null }
    r.post("/api/chat/conversations/{id}/read") { q -> val c = conv(q); c["read${q.uid}"] = c.l("lastSeq"); null }
    r.post("/api/chat/red-packets") { q ->
        val to = q.b("toUserId").asLong() ?: fail("缺少接收人")
        val rp = newRedPacket(q, null, to)
        val m = postPrivate(q.uid, to, "RED_PACKET", rpContent(rp))
        row("id" to rp["id"], "redPacketId" to rp["id"], "messageId" to m["id"], "serverSeq" to m["serverSeq"])
    }
    r.post("/api/client/red-packets/{id}/grab") { q ->
        val rp = db.need("redPackets", q.pl(), "红包不存在")
        rp["groupId"].asLong()?.let { g -> if (gm(g, q.uid) == null) fail("你不在该群中", 403) }
        rp["toUserId"].asLong()?.let { if (it != q.uid) fail("这是发给别人的红包", 403) }
        val grabs = grabsOf(rp)
        if (grabs.any { it.l("userId") == q.uid }) fail("你已领取过该红包")
        if (rp.s("status") != "ACTIVE") fail("红包已抢完")
        val leftCount = rp.i("totalCount") - grabs.size
        val leftCents = rp.l("totalCents") - grabs.sumOf { it.l("amountCents") }
        val amount = when {
            leftCount == 1 -> leftCents
            rp.s("splitType") == "LUCKY" -> (1L..minOf(leftCents - (leftCount - 1), 2 * leftCents / leftCount)).random()
            else -> rp.l("totalCents") / rp.i("totalCount")
        }
        grabs += row("userId" to q.uid, "nickname" to q.user["nickname"], "amountCents" to amount, "grabbedAt" to now())
        if (grabs.size >= rp.i("totalCount")) rp["status"] = "FINISHED"
        logWallet(q.user, "RED_PACKET", amount, "领取红包")
        amount
    }
    r.get("/api/client/red-packets/{id}/detail") { q ->
        val rp = db.need("redPackets", q.pl(), "红包不存在")
        val grabs = grabsOf(rp)
        row("id" to rp["id"], "senderId" to rp["senderId"], "senderNickname" to nick(rp.l("senderId")), "status" to rp["status"],
            "grabbedCount" to grabs.size, "totalCount" to rp["totalCount"], "splitType" to rp["splitType"], "greeting" to rp["greeting"],
            "amountCents" to rp["totalCents"], "totalCents" to rp["totalCents"], "grabbedCents" to grabs.sumOf { it.l("amountCents") },
            "myGrabAmountCents" to grabs.firstOrNull { it.l("userId") == q.uid }?.get("amountCents"), "grabs" to grabs, "createdAt" to rp["createdAt"])
    }

    // ---- groups ----
    r.get("/api/chat/groups") { q -> myGroups(q.uid, "CHAT") }
    r.get("/api/chat/groups/permissions") { q ->
        val role = roleOf(q.user)
        row("role" to role, "canSendProductCard" to (role in STAFF), "canSendLiveCard" to (role in STAFF), "canCreateGroup" to (role in STAFF),
            "canVoiceCall" to (role in STAFF), "canSendRedPacket" to true)
    }
    r.get("/api/chat/groups/store-owners") { q ->
        requireRole(q.user, STAFF)
        db.t("users").filter { roleOf(it) == "STORE_OWNER" && !it.b("disabled") }.map {
            row("id" to it["id"], "userId" to it["id"], "nickname" to it["nickname"], "avatar" to it["avatar"], "phone" to masked(it.s("phone")),
                "maskedPhone" to masked(it.s("phone")), "storeId" to it["storeId"], "storeName" to storeOf(it)?.get("name"))
        }
    }
    r.post("/api/chat/groups/join/{inviteCode}") { q ->
        val g = db.t("groups").firstOrNull { it.s("inviteCode") == q.p("inviteCode") && !it.b("disbanded") }.orFail("邀请码无效")
        if (members(g.l("id")).size >= (g["maxMembers"].asInt() ?: 500) && gm(g.l("id"), q.uid) == null) fail("群已满")
        addMember(g, q.uid)
        g.l("id")
    }
    r.get("/api/chat/groups/{groupId}") { q ->
        val g = group(q)
        if (gm(g.l("id"), q.uid) == null && roleOf(q.user) !in HQ) fail("你不在该群中", 403)
        groupView(g, q.uid)
    }
    r.get("/api/chat/groups/{groupId}/messages") { q ->
        val g = group(q); memberOf(g, q)
        val after = q.ql("afterSeq") ?: 0
        db.t("groupMessages").filter { it.l("groupId") == g.l("id") && it.l("serverSeq") > after }.map { msgView(it) }
    }
    r.post("/api/chat/groups/{groupId}/messages") { q ->
        val g = group(q)
        msgView(sendToGroup(g, q, q.bs("messageType") ?: "TEXT", q.bs("content") ?: fail("消息内容为空"),
            q.b("mentionUserIds").asLongs().ifEmpty { q.bs("mentionIds")?.split(',')?.mapNotNull { it.trim().toLongOrNull() }.orEmpty() }))
    }
    fun groupMessage(q: Req, g: Row): Row =
        db.t("groupMessages").firstOrNull { it.l("id") == q.pl("id") && it.l("groupId") == g.l("id") }.orFail("消息不存在")
    fun ownOrManage(q: Req, g: Row, m: Row) { if (m.l("fromUserId") != q.uid) requireManager(g, q) }
    r.put("/api/chat/groups/{groupId}/messages/{id}/recall") { q ->
        val g = group(q); val m = groupMessage(q, g); ownOrManage(q, g, m); m["recallStatus"] = "RECALLED"; m["recalledBy"] = q.uid; null
    }
    r.delete("/api/chat/groups/{groupId}/messages/{id}") { q -> val g = group(q); val m = groupMessage(q, g); ownOrManage(q, g, m); m["deleted"] = true; null }
    r.post("/api/chat/groups/{groupId}/read") { q -> val g = group(q); memberOf(g, q)["readSeq"] = g.l("lastSeq"); null }
    r.get("/api/chat/groups/{id}/members") { q ->
        val g = group(q, "id")
        if (gm(g.l("id"), q.uid) == null && roleOf(q.user) !in HQ) fail("你不在该群中", 403)
        members(g.l("id")).sortedBy { listOf("OWNER", "ADMIN", "MEMBER").indexOf(it.s("role")) }.map { memberView(it) }
    }
    fun target(q: Req, g: Row): Row = gm(g.l("id"), q.pl("targetUserId")).orFail("该用户不在群中")
    r.get("/api/chat/groups/{groupId}/members/{targetUserId}/profile") { q ->
        val g = group(q); memberOf(g, q)
        val t = target(q, g)
        val u = userOf(t.l("userId")) ?: row()
        row("userId" to u["id"], "nickname" to u["nickname"], "avatar" to u["avatar"], "publicId" to u["publicId"], "role" to roleOf(u),
            "groupRole" to t["role"], "joinedAt" to t["joinedAt"], "muted" to isMuted(t), "muteUntil" to t["muteUntil"].takeIf { isMuted(t) },
            "storeName" to storeOf(u)?.get("name"))
    }
    fun outranks(q: Req, g: Row, t: Row) {
        val me = requireManager(g, q)
        if (t.s("role") == "OWNER" || (t.s("role") == "ADMIN" && me?.s("role") != "OWNER" && roleOf(q.user) !in HQ)) fail("不能对该成员操作", 403)
    }
    r.post("/api/chat/groups/{groupId}/members/{targetUserId}/mute") { q ->
        val g = group(q); val t = target(q, g); outranks(q, g, t)
        val mute = q.b("mute").asBool() ?: true
        val minutes = q.b("minutes").asLong()
        t["muteUntil"] = if (!mute) null else if (minutes == null || minutes <= 0) "9999-12-31T23:59:59" else fmt(LocalDateTime.now().plusMinutes(minutes))
        row("userId" to t["userId"], "muted" to isMuted(t), "muteUntil" to t["muteUntil"])
    }
    r.post("/api/chat/groups/{groupId}/members/{targetUserId}/set-role") { q ->
        val g = group(q); val t = target(q, g)
        if (gm(g.l("id"), q.uid)?.s("role") != "OWNER" && roleOf(q.user) !in HQ) fail("只有群主可以设置管理员", 403)
        val role = q.bs("role")?.uppercase()
        if (role !in setOf("ADMIN", "MEMBER") || t.s("role") == "OWNER") fail("角色不正确")
        t["role"] = role
        row("userId" to t["userId"], "role" to role)
    }
    r.post("/api/chat/groups/{groupId}/members/{targetUserId}/kick") { q ->
        val g = group(q); val t = target(q, g); outranks(q, g, t); db.t("groupMembers").remove(t); null
    }
    r.post("/api/chat/groups/{groupId}/leave") { q ->
        val g = group(q); val m = memberOf(g, q)
        if (m.s("role") == "OWNER") fail("群主不能退群，请先解散")
        db.t("groupMembers").remove(m); null
    }
    r.post("/api/chat/groups/{groupId}/disband") { q ->
        val g = group(q)
        if (gm(g.l("id"), q.uid)?.s("role") != "OWNER" && roleOf(q.user) !in HQ) fail("只有群主可以解散群", 403)
        g["disbanded"] = true; null
    }
    fun setField(path: String, key: String) = r.put("/api/chat/groups/{groupId}/$path") { q ->
        val g = group(q); requireManager(g, q)
        val v = q.bs(key)
        if (key == "name" && v == null) fail("群名不能为空")
        g[key] = v; null
    }
    setField("name", "name"); setField("announcement", "announcement"); setField("avatar", "avatar")
    r.put("/api/chat/groups/{groupId}/settings") { q ->
        val g = group(q); requireManager(g, q)
        q.b("muteAll").asBool()?.let { g["muteAll"] = it }
        null
    }
    r.post("/api/chat/groups/{groupId}/invite-link") { q ->
        val g = group(q); memberOf(g, q)
        if (g.s("inviteCode") == null) g["inviteCode"] = token(8)
        row("groupId" to g["id"], "inviteCode" to g["inviteCode"], "code" to g["inviteCode"], "link" to "jczp://group/join/${g["inviteCode"]}")
    }
    r.post("/api/chat/groups/{groupId}/add-all-store-customers") { q ->
        val g = group(q); requireManager(g, q)
        val store = g["storeId"].asLong() ?: q.user["storeId"].asLong() ?: fail("群未关联门店")
        row("added" to db.t("users").filter { roleOf(it) in setOf("MEMBER", "CUSTOMER") && it["storeId"].asLong() == store }.count { addMember(g, it.l("id")) })
    }
    r.post("/api/chat/groups/{groupId}/add-plan-store-owners") { q ->
        val g = group(q); requireManager(g, q)
        val plan = q.ql("planId") ?: fail("缺少方案")
        row("added" to db.t("users").filter { roleOf(it) == "STORE_OWNER" && planOf(it) == plan }.count { addMember(g, it.l("id")) })
    }
    r.post("/api/chat/groups/{groupId}/red-packets") { q ->
        val g = group(q)
        val rp = newRedPacket(q, g.l("id"), null)
        val m = sendToGroup(g, q, "RED_PACKET", rpContent(rp))
        row("id" to rp["id"], "redPacketId" to rp["id"], "messageId" to m["id"], "serverSeq" to m["serverSeq"])
    }
    fun subGroups(p: Row) = db.t("groups").filter { it["parentGroupId"].asLong() == p.l("id") && !it.b("disbanded") }
    fun customers(p: Row) = members(p.l("id")).filter { it.s("role") == "MEMBER" && roleOf(userOf(it.l("userId"))) in setOf("MEMBER", "CUSTOMER") }
    fun assigned(p: Row) = subGroups(p).flatMap { members(it.l("id")) }.map { it.l("userId") }.toSet()
    r.get("/api/chat/groups/{parentGroupId}/sub-groups") { q ->
        val p = group(q, "parentGroupId")
        subGroups(p).map { g ->
            row("id" to g["id"], "name" to g["name"], "avatar" to g["avatar"], "memberCount" to members(g.l("id")).size,
                "admins" to members(g.l("id")).filter { it.s("role") in setOf("OWNER", "ADMIN") }.map { memberView(it) }, "createdAt" to g["createdAt"])
        }
    }
    r.post("/api/chat/groups/{parentGroupId}/sub-groups") { q ->
        val p = group(q, "parentGroupId"); requireManager(p, q)
        val g = db.add("groups", "name" to (q.bs("name") ?: fail("请输入分组名")), "kind" to "CHAT", "parentGroupId" to p["id"],
            "storeId" to p["storeId"], "ownerId" to q.uid, "lastSeq" to 0L, "maxMembers" to 500)
        addMember(g, q.uid, "OWNER")
        q.b("adminUserIds").asLongs().forEach { addMember(g, it, "ADMIN") }
        groupView(g, q.uid)
    }
    r.get("/api/chat/groups/{parentGroupId}/sub-group-stats") { q ->
        val p = group(q, "parentGroupId")
        val all = customers(p).map { it.l("userId") }; val done = assigned(p)
        row("totalMembers" to all.size, "assignedCount" to all.count { it in done }, "unassignedCount" to all.count { it !in done }, "subGroupCount" to subGroups(p).size)
    }
    r.get("/api/chat/groups/{parentGroupId}/store-employees") { q ->
        val p = group(q, "parentGroupId")
        val store = p["storeId"].asLong() ?: q.user["storeId"].asLong()
        db.t("users").filter { roleOf(it) in STORE_STAFF && it["storeId"].asLong() == store }.map {
            row("userId" to it["id"], "nickname" to it["nickname"], "mobile" to it["phone"], "publicId" to it["publicId"], "role" to roleOf(it))
        }
    }
    r.get("/api/chat/groups/{parentGroupId}/unassigned-members") { q ->
        val p = group(q, "parentGroupId"); val done = assigned(p)
        val list = customers(p).filter { it.l("userId") !in done }.map { m ->
            val u = userOf(m.l("userId")) ?: row()
            row("userId" to u["id"], "nickname" to u["nickname"], "publicId" to u["publicId"], "avatar" to u["avatar"], "maskedPhone" to masked(u.s("phone")))
        }
        val pg = q.page(list, 50)
        row("total" to list.size, "items" to pg["content"], "page" to pg["number"], "size" to pg["size"], "last" to pg["last"])
    }
    r.post("/api/chat/groups/{subGroupId}/assign-members") { q ->
        val g = group(q, "subGroupId"); requireManager(g, q)
        val parent = db.get("groups", g["parentGroupId"].asLong()).orFail("不是子群")
        val allowed = customers(parent).map { it.l("userId") }.toSet()
        row("added" to q.b("userIds").asLongs().filter { it in allowed }.count { addMember(g, it) })
    }

    // ---- HQ chat ----
    fun hq(q: Req): Row = db.get("groups", q.pl())?.takeIf { it.s("kind") == "HQ" && !it.b("disbanded") }.orFail("群不存在").also {
        if (gm(it.l("id"), q.uid) == null && roleOf(q.user) !in HQ) fail("你不在该群中", 403)
    }
    r.get("/api/hq-chat/conversations") { q -> myGroups(q.uid, "HQ") }
    r.post("/api/hq-chat/groups") { q ->
        requireRole(q.user, HQ + REGION + "STORE_OWNER")
        val g = db.add("groups", "name" to (q.bs("name") ?: fail("请输入群名")), "kind" to "HQ", "ownerId" to q.uid,
            "avatar" to q.bs("avatar"), "lastSeq" to 0L, "maxMembers" to 500)
        addMember(g, q.uid, "OWNER")
        q.b("memberIds").asLongs().forEach { addMember(g, it) }
        groupView(g, q.uid)
    }
    r.get("/api/hq-chat/groups/{id}/messages") { q ->
        val g = hq(q); val after = q.ql("afterSeq") ?: 0
        db.t("groupMessages").filter { it.l("groupId") == g.l("id") && it.l("serverSeq") > after }.map { msgView(it) }
    }
    r.post("/api/hq-chat/groups/{id}/messages") { q ->
        val g = hq(q)
        if (gm(g.l("id"), q.uid) == null) fail("你不在该群中", 403)
        msgView(postGroup(g, q.uid, q.bs("messageType") ?: "TEXT", q.bs("content") ?: fail("消息内容为空")))
    }
    r.get("/api/hq-chat/groups/{id}/members") { q -> members(hq(q).l("id")).map { memberView(it) } }
    r.get("/api/hq-chat/available-users") { q ->
        val want = q.q("role")?.uppercase()
        fun pick(roles: Set<String>, f: (Row) -> Row) =
            if (want != null && roles.none { it == want }) emptyList() else db.t("users").filter { roleOf(it) in roles && !it.b("disabled") }.map(f)
        row("storeOwners" to pick(setOf("STORE_OWNER", "STORE_MANAGER")) {
                row("userId" to it["id"], "name" to it["nickname"], "mobile" to it["phone"], "storeName" to storeOf(it)?.get("name"), "storeId" to it["storeId"])
            },
            "areaManagers" to pick(REGION) { row("userId" to it["id"], "name" to it["nickname"], "region" to it["region"], "mobile" to it["phone"]) },
            "hqStaff" to pick(setOf("HQ_STAFF", "ADMIN")) { row("userId" to it["id"], "name" to it["nickname"], "jobTitle" to it["jobTitle"]) },
            "bosses" to pick(setOf("BOSS")) { row("userId" to it["id"], "name" to it["nickname"]) })
    }
    r.post("/api/hq-chat/groups/{id}/members/batch") { q -> val g = hq(q); requireManager(g, q); q.list.mapNotNull { it.asLong() }.count { addMember(g, it) } }

    // ---- voice calls ----
    @Suppress("UNCHECKED_CAST")
    fun parts(c: Row) = c["participants"] as MutableList<Long>
    fun call(q: Req): Row = db.need("calls", q.pl("callId"), "通话不存在")
    r.get("/api/voicecall/active") { q ->
        val gid = q.ql("groupId") ?: fail("缺少群")
        if (gm(gid, q.uid) == null) fail("你不在该群中", 403)
        db.t("calls").lastOrNull { it.l("groupId") == gid && it.s("status") == "ACTIVE" }
            ?.let { row("callId" to it["id"], "callType" to it["callType"], "participantCount" to parts(it).size) }
    }
    r.get("/api/voicecall/ice-servers") { _ -> db.t("iceServers").map { row("urls" to it["urls"], "username" to it["username"], "credential" to it["credential"]) } }
    r.post("/api/voicecall/start") { q ->
        val gid = q.b("groupId").asLong()?.takeIf { it > 0 }
        val target = q.b("targetUserId").asLong()?.takeIf { it > 0 }
        if (gid == null && target == null) fail("缺少通话对象")
        if (gid != null && gm(gid, q.uid) == null) fail("你不在该群中", 403)
        if (target != null && userOf(target) == null) fail("用户不存在", 404)
        val existing = gid?.let { g -> db.t("calls").lastOrNull { it.l("groupId") == g && it.s("status") == "ACTIVE" } }
        val c = existing ?: db.add("calls", "groupId" to gid, "targetUserId" to target, "callType" to (q.bs("callType") ?: "VOICE"),
            "initiatorId" to q.uid, "status" to "ACTIVE", "participants" to mutableListOf(q.uid))
        if (q.uid !in parts(c)) parts(c) += q.uid
        row("callId" to c["id"], "callType" to c["callType"])
    }
    r.post("/api/voicecall/{callId}/join") { q ->
        val c = call(q)
        if (c.s("status") != "ACTIVE") return@post row("callId" to c["id"], "error" to "通话已结束")
        val gid = c["groupId"].asLong()
        if (if (gid != null) gm(gid, q.uid) == null else q.uid != c.l("targetUserId") && q.uid != c.l("initiatorId"))
            return@post row("callId" to c["id"], "error" to "无权加入该通话")
        if (q.uid !in parts(c)) parts(c) += q.uid
        row("callId" to c["id"], "participants" to parts(c).toList())
    }
    r.post("/api/voicecall/{callId}/leave") { q ->
        val c = call(q)
        parts(c).remove(q.uid)
        db.t("signals").removeIf { it.l("callId") == c.l("id") && it.l("toUserId") == q.uid }
        if (parts(c).isEmpty()) { c["status"] = "ENDED"; c["endedAt"] = now() }
        null
    }
    r.get("/api/voicecall/{callId}/poll") { q ->
        val c = call(q)
        val mine = db.t("signals").filter { it.l("callId") == c.l("id") && it.l("toUserId") == q.uid }
        db.t("signals").removeAll(mine.toSet())
        mine.map { row("fromUserId" to it["fromUserId"], "toUserId" to it["toUserId"], "type" to it["type"], "payload" to it["payload"], "timestamp" to it["timestamp"]) }
    }
    r.post("/api/voicecall/{callId}/signal") { q ->
        val c = call(q)
        if (q.uid !in parts(c)) fail("你不在该通话中", 403)
        val to = q.b("toUserId").asLong() ?: fail("缺少接收人")
        if (to !in parts(c)) fail("对方不在通话中")
        db.add("signals", "callId" to c["id"], "fromUserId" to q.uid, "toUserId" to to, "type" to (q.bs("type") ?: fail("缺少类型")),
            "payload" to (q.b("payload").asStr() ?: ""), "timestamp" to System.currentTimeMillis())
        null
    }
}
