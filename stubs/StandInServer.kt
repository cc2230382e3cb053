// Stand-in for the app's backend (not the real server): an in-memory HTTP server on 127.0.0.1 answering the app's REST calls.
package com.sydanix.v2.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Usage: `val s = StandInServer(); s.start(); ServerConfig.baseUrl = s.baseUrl; ...; s.stop()`.
 * The seed comes from [seedPath], else the class-path resource "seed.json", else the file stubs/seed.json.
 * Every call runs under one lock on [db], so tests may read and change [db] between calls.
 */
class StandInServer(private val seedPath: String? = null) {
    val db = Db()
    /** Every request received, in order. */
    val requests: MutableList<Received> = CopyOnWriteArrayList()
    /** Access token -> user id; tests may clear it to force the app's refresh path. */
    val tokens = ConcurrentHashMap<String, Long>()
    val refreshTokens = ConcurrentHashMap<String, Long>()
    /** Phone -> last SMS code sent. */
    val smsCodes = ConcurrentHashMap<String, String>()
    /** Uploaded files by name, served at baseUrl/files/<name>. */
    val uploads = ConcurrentHashMap<String, Bytes>()

    private val router = Router()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    var port = 0
        private set
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        db.load(readSeed())
        uploads["clip.wav"] = Bytes("audio/wav", clip())
        uploads["cover.png"] = Bytes("image/png", cover())
        uploads["app-release.apk"] = Bytes("application/vnd.android.package-archive", ByteArray(1_200_000))  // the seed's appVersion download
        shopRoutes(router)
        chatRoutes(router)
        liveRoutes(router)
        adminRoutes(router)
    }

    /** Binds 127.0.0.1 on [port] (0: a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        pool = Executors.newCachedThreadPool().also { s.executor = it }
        s.start()
        server = s
        this.port = s.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    /** Payment is billing: only tests report an order paid. */
    fun markPaid(orderId: Long) { synchronized(db) { paid(orderId) } }

    /** The live console is the web back office, not the app: tests push its room events (COUPON, EXPLAIN, HOT_SALE, LUCKY_BAG). */
    fun pushLiveEvent(roomId: Long, type: String, vararg payload: Pair<String, Any?>): Row =
        synchronized(db) { liveEvent(db.need("liveRooms", roomId), type, null, null, mapOf(*payload)) }

    fun pushCoupon(roomId: Long, couponTypeId: Long): Row = synchronized(db) { db.need("couponTypes", couponTypeId) }.let {
        pushLiveEvent(roomId, "COUPON", "couponTypeId" to couponTypeId, "title" to it["name"], "desc" to it["subTitle"])
    }

    fun userByPhone(phone: String): Row? = synchronized(db) { db.t("users").firstOrNull { it.s("phone") == phone } }

    /** Tokens for a seeded user without the login screens (tests). */
    fun login(phone: String): Map<String, Any?> = synchronized(db) { issue(userByPhone(phone).orFail("no user $phone")) }

    /** One second of a 440 Hz tone as WAV: the seeded live stream and videos (media3 here plays no RTMP). */
    private fun clip(): ByteArray {
        val n = 8000
        val b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(n).putInt(2 * n).putShort(2).putShort(16).put("data".toByteArray()).putInt(2 * n)
        repeat(n) { b.putShort((Math.sin(it * 2 * Math.PI * 440 / n) * 3000).toInt().toShort()) }
        return b.array()
    }

    /** A small grey PNG: the seeded covers and chat image. */
    private fun cover(): ByteArray = java.io.ByteArrayOutputStream().also {
        val img = java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 36) img.setRGB(x, y, 0x808080)
        javax.imageio.ImageIO.write(img, "png", it)
    }.toByteArray()

    private fun readSeed(): String =
        seedPath?.let { File(it).readText() }
            ?: javaClass.getResourceAsStream("/seed.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: listOf("stubs/seed.json", "../stubs/seed.json").map(::File).firstOrNull { it.exists() }?.readText()
            ?: error("stand-in seed.json not found")

    internal fun issue(u: Row): Map<String, Any?> {
        val at = "at-" + UUID.randomUUID()
        val rt = "rt-" + UUID.randomUUID()
        tokens[at] = u.l("id")
        refreshTokens[rt] = u.l("id")
        u["lastLoginAt"] = now()
        return row("accessToken" to at, "refreshToken" to rt, "expiresIn" to 7200, "userId" to u.l("id"), "role" to u["role"],
            "nickname" to u["nickname"], "avatar" to u["avatar"], "publicId" to u["publicId"],
            "storeId" to u["storeId"], "planId" to planOf(u))
    }

    private fun handle(ex: HttpExchange) {
        try {
            val uri = ex.requestURI
            val ct = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val raw = ex.requestBody.readBytes()
            val query = uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            } ?: emptyMap()
            val req = Req(ex.requestMethod.uppercase(), uri.rawPath, query, raw, ct)
            val auth = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val (http, type, bytes) = synchronized(db) {
                req.me = auth?.let { tokens[it] }?.let { db.get("users", it) }
                requests += Received(req.method, req.path, uri.rawQuery,
                    if (ct.startsWith("multipart/")) "[multipart ${raw.size} bytes]" else String(raw, Charsets.UTF_8), req.me?.l("id"))
                val out = try { dispatch(req) } catch (e: ApiError) {
                    Raw(row("code" to e.code, "message" to e.message), e.http)
                } catch (e: Exception) {
                    Raw(row("code" to 500, "message" to (e.message ?: e.toString())), 500)
                }
                when (out) {
                    is Bytes -> Triple(200, out.type, out.data)
                    is Raw -> Triple(out.http, "application/json; charset=utf-8", gson.toJson(out.body).toByteArray())
                    else -> Triple(200, "application/json; charset=utf-8",
                        gson.toJson(row("code" to 200, "message" to "ok", "data" to out)).toByteArray())
                }
            }
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(http, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    private fun dispatch(req: Req): Any? {
        val (route, params) = router.find(req.method, req.path) ?: fail("接口不存在: ${req.method} ${req.path}", 404, 404)
        req.params = params
        val p = req.path
        val open = !p.startsWith("/api/") || p.startsWith("/api/cdn/") || p == "/api/app/version/check"
        if (!open) {
            val u = req.me ?: fail("未登录或登录已过期", 401, 401)
            if (u.b("disabled")) fail("账号已停用，请重新登录", 40100)  // a signed-in user whose account was disabled: session invalid
            val r = roleOf(u)
            when {
                p == "/api/admin/stores/my/stats" || Regex("/api/admin/users/\\d+/orders").matches(p) ->
                    if (r !in STAFF) fail("无权限", 403)
                p.startsWith("/api/admin/") -> if (r !in HQ && r !in REGION) fail("无权限", 403)
                p.startsWith("/api/store/") || p.startsWith("/api/hq-chat/") -> if (r !in STAFF) fail("无权限", 403)
            }
        }
        return route.handler(req)
    }
}

val HQ = setOf("BOSS", "HQ_STAFF", "ADMIN")
val REGION = setOf("REGIONAL_MANAGER", "AREA_MANAGER")
val STORE_STAFF = setOf("STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER", "STORE_EMPLOYEE")
val STAFF = HQ + REGION + STORE_STAFF
val ROLE_NAMES = mapOf("BOSS" to "老板", "HQ_STAFF" to "总部员工", "ADMIN" to "管理员", "AREA_MANAGER" to "区域经理",
    "REGIONAL_MANAGER" to "大区经理", "STORE_OWNER" to "店长", "STORE_MANAGER" to "店长", "DEPUTY_MANAGER" to "副店长",
    "STORE_EMPLOYEE" to "门店员工", "MEMBER" to "会员", "CUSTOMER" to "客户")

fun roleOf(u: Map<String, Any?>?): String = u?.s("role")?.trim()?.uppercase() ?: "MEMBER"

internal fun StandInServer.requireRole(u: Row, roles: Set<String>) { if (roleOf(u) !in roles) fail("无权限", 403) }
internal fun StandInServer.userOf(id: Long?): Row? = db.get("users", id)
internal fun StandInServer.nick(id: Long?): String? = userOf(id)?.s("nickname")
internal fun StandInServer.storeOf(u: Map<String, Any?>?): Row? = u?.let { db.get("stores", it["storeId"].asLong()) }
internal fun StandInServer.planOf(u: Map<String, Any?>?): Long? = storeOf(u)?.get("planId").asLong()
internal fun StandInServer.myStore(u: Row): Row = storeOf(u).orFail("未绑定门店", 400)
fun masked(phone: String?): String? = phone?.let { if (it.length >= 7) it.take(3) + "****" + it.takeLast(4) else it }

/** Stores the user may see as staff: own store, the region's stores, or all for HQ. */
internal fun StandInServer.visibleStoreIds(u: Row): Set<Long> = when (roleOf(u)) {
    in HQ -> db.t("stores").map { it.l("id") }.toSet()
    in REGION -> db.t("stores").filter { it.s("region") == u.s("region") }.map { it.l("id") }.toSet()
    else -> setOfNotNull(u["storeId"].asLong())
}
