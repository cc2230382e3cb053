// Stand-in for the app's backend (not the real server): shared helpers - JSON, in-memory tables, router, request, paging.
package com.sydanix.v2.app.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.math.BigDecimal
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

typealias Row = MutableMap<String, Any?>

/** A business error: answered as {code, message} with HTTP [http]. */
class ApiError(val code: Int, message: String, val http: Int = 200) : RuntimeException(message)

fun fail(message: String, code: Int = 400, http: Int = 200): Nothing = throw ApiError(code, message, http)
fun <T> T?.orFail(message: String = "记录不存在", code: Int = 404): T = this ?: fail(message, code)

/** A handler result sent as bare JSON, without the envelope. */
class Raw(val body: Any?, val http: Int = 200)

/** A handler result sent as bytes (served uploads). */
class Bytes(val type: String, val data: ByteArray)

/** One request as the stand-in received it. */
data class Received(val method: String, val path: String, val query: String?, val body: String, val userId: Long?)

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** Whole doubles become Long, maps and lists become mutable copies. */
fun norm(v: Any?): Any? = when (v) {
    is Double -> if (v % 1.0 == 0.0 && Math.abs(v) < 1e15) v.toLong() else v
    is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k.toString()] = norm(x) } }
    is List<*> -> v.mapTo(ArrayList()) { norm(it) }
    else -> v
}

fun parseJson(s: String): Any? = if (s.isBlank()) null else norm(gson.fromJson(s, Any::class.java))

fun Any?.asLong(): Long? = when (this) {
    is Number -> toLong()
    is String -> trim().toLongOrNull() ?: trim().toDoubleOrNull()?.toLong()
    else -> null
}
fun Any?.asInt(): Int? = asLong()?.toInt()
fun Any?.asBool(): Boolean? = when (this) {
    is Boolean -> this
    is String -> toBooleanStrictOrNull()
    is Number -> toInt() != 0
    else -> null
}
fun Any?.asStr(): String? = when (this) {
    null -> null
    is Double -> if (this % 1.0 == 0.0) toLong().toString() else toString()
    else -> toString()
}
fun Any?.asLongs(): List<Long> = (this as? List<*>)?.mapNotNull { it.asLong() } ?: emptyList()

fun Map<String, Any?>.l(k: String): Long = this[k].asLong() ?: 0L
fun Map<String, Any?>.i(k: String): Int = this[k].asInt() ?: 0
fun Map<String, Any?>.s(k: String): String? = this[k].asStr()
fun Map<String, Any?>.b(k: String): Boolean = this[k].asBool() ?: false

fun row(vararg kv: Pair<String, Any?>): Row = linkedMapOf(*kv)

val TS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
fun now(): String = LocalDateTime.now().format(TS)
fun fmt(t: LocalDateTime): String = t.format(TS)
fun at(s: String?): LocalDateTime? = s?.let { runCatching { LocalDateTime.parse(it.replace(' ', 'T').take(19)) }.getOrNull() }
fun yuan(cents: Long): BigDecimal = BigDecimal.valueOf(cents, 2)
fun digits(n: Int) = (1..n).map { "0123456789".random() }.joinToString("")
fun token(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")

/** A Spring-style page of [all]. */
fun page(all: List<Any?>, page: Int, size: Int): Row {
    val sz = size.coerceAtLeast(1)
    val p = page.coerceAtLeast(0)
    val from = minOf(p.toLong() * sz, all.size.toLong()).toInt()
    val to = minOf(from + sz, all.size)
    val pages = (all.size + sz - 1) / sz
    // Unlike a Spring Data PageImpl serialized to JSON, this page carries no numberOfElements,
    // empty, sort or pageable fields, so only the seven keys built here reach the app.
    return row("content" to all.subList(from, to).toList(), "totalPages" to pages, "totalElements" to all.size,
        "number" to p, "size" to sz, "first" to (p == 0), "last" to (p >= pages - 1))
}

/** The in-memory tables: rows keyed by a numeric "id", plus free-form config from the seed. */
class Db {
    val tables = LinkedHashMap<String, MutableList<Row>>()
    val conf = LinkedHashMap<String, Any?>()
    private var seq = 10000L

    fun newId(): Long = ++seq
    fun t(name: String): MutableList<Row> = tables.getOrPut(name) { mutableListOf() }
    fun get(name: String, id: Long?): Row? = if (id == null) null else t(name).firstOrNull { it.l("id") == id }
    fun need(name: String, id: Long?, what: String = "记录不存在"): Row = get(name, id).orFail(what)
    fun add(name: String, r: Row): Row {
        if (r["id"] == null) r["id"] = newId()
        r.putIfAbsent("createdAt", now())
        t(name).add(r)
        return r
    }
    fun add(name: String, vararg kv: Pair<String, Any?>): Row = add(name, row(*kv))

    @Suppress("UNCHECKED_CAST")
    fun load(json: String) {
        (parseJson(json) as Map<String, Any?>).forEach { (k, v) ->
            if (v is List<*>) v.forEach { t(k).add((it as Row).apply { putIfAbsent("createdAt", now()) }) } else conf[k] = v
        }
        seq = maxOf(seq, tables.values.flatten().maxOfOrNull { it.l("id") } ?: 0L)
    }
}

class Route(val method: String, val parts: List<String>, val handler: (Req) -> Any?)

/** Path patterns like "/api/chat/groups/{id}/messages"; literal segments win over {params}. */
class Router {
    private val routes = mutableListOf<Route>()
    fun on(method: String, path: String, h: (Req) -> Any?) { routes += Route(method, path.trim('/').split('/'), h) }
    fun get(path: String, h: (Req) -> Any?) = on("GET", path, h)
    fun post(path: String, h: (Req) -> Any?) = on("POST", path, h)
    fun put(path: String, h: (Req) -> Any?) = on("PUT", path, h)
    fun delete(path: String, h: (Req) -> Any?) = on("DELETE", path, h)

    fun find(method: String, path: String): Pair<Route, Map<String, String>>? {
        val segs = path.trim('/').split('/')
        return routes.filter { it.method == method && it.parts.size == segs.size }.mapNotNull { r ->
            val params = HashMap<String, String>()
            val ok = r.parts.indices.all { i ->
                val p = r.parts[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = URLDecoder.decode(segs[i], "UTF-8"); true } else p == segs[i]
            }
            if (ok) r to params else null
        }.maxByOrNull { (r, _) -> r.parts.joinToString("") { if (it.startsWith("{")) "0" else "1" } }
    }
}

class Req(val method: String, val path: String, val query: Map<String, String>, val raw: ByteArray, val contentType: String) {
    var params: Map<String, String> = emptyMap()
    var me: Row? = null
    val user: Row get() = me ?: fail("登录已失效", 40100)
    val uid: Long get() = user.l("id")

    val body: Any? by lazy {
        val text = String(raw, Charsets.UTF_8)
        when {
            contentType.startsWith("application/x-www-form-urlencoded") -> formDecode(text)
            contentType.startsWith("multipart/") -> null
            else -> runCatching { parseJson(text) }.getOrElse { fail("请求体不是合法 JSON") }
        }
    }
    @Suppress("UNCHECKED_CAST")
    val map: Map<String, Any?> get() = body as? Map<String, Any?> ?: emptyMap()
    val list: List<Any?> get() = body as? List<Any?> ?: emptyList()

    /** First present body value among [keys] (callers use several spellings). */
    fun b(vararg keys: String): Any? = keys.firstNotNullOfOrNull { map[it] }
    fun bs(vararg keys: String): String? = b(*keys).asStr()?.trim()?.takeIf { it.isNotEmpty() }
    fun q(k: String): String? = query[k]?.takeIf { it.isNotEmpty() }
    fun ql(k: String): Long? = q(k)?.toLongOrNull()
    fun qi(k: String, d: Int): Int = q(k)?.toIntOrNull() ?: d
    fun p(k: String): String = params.getValue(k)
    fun pl(k: String = "id"): Long = p(k).toLongOrNull() ?: fail("参数错误: $k")
    fun page(all: List<Any?>, defSize: Int = 20): Row = page(all, qi("page", 0), qi("size", defSize))

    companion object {
        fun formDecode(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}

class Part(val name: String, val filename: String?, val type: String, val data: ByteArray)

/** Splits a multipart/form-data body into its parts. */
fun multipart(raw: ByteArray, contentType: String): List<Part> {
    val boundary = "--" + contentType.substringAfter("boundary=", "").substringBefore(';').trim('"', ' ')
    val s = String(raw, Charsets.ISO_8859_1)
    return s.split(boundary).drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
        val head = chunk.substringBefore("\r\n\r\n", "")
        if (head.isEmpty()) return@mapNotNull null
        val headers = String(head.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        val data = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val disp = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
        fun attr(a: String) = Regex("$a=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
        val type = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
        Part(attr("name") ?: "", attr("filename"), type ?: "application/octet-stream", data)
    }
}
