/*
 * Converts product, room and user-card shares to and from a querystring-style chat message body
 * and back into data objects. Each encode method builds an ordered map and passes it to encodeKv.
 * Each parse method reads the text through parseKv into a map and then picks and converts its own
 * keys. The methods keep no state between calls.
 */
package com.sydanix.v2.app.ui.chat

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 聊天链接编码解码。
 *
 * content 对 PRODUCT_LINK / ROOM_LINK / USER_CARD 类型约定为 querystring 风格（键和值分别 URL encode）：
 *  - 商品：pid=123&publicId=P123&name=xxx&priceCents=999&storeId=2&coverUrl=...&spec=...&exchangeEnabled=1&exchangeCashCents=99&exchangeVoucherCount=4
 *  - 包厢：roomId=456&title=xxx&storeId=2&coverUrl=...
 *  - 名片：userId=789&nickname=xxx&mobile=...&avatar=...&reason=...
 */
object ChatLinkCodec {

    const val TYPE_PRODUCT_LINK = "PRODUCT_LINK"
    const val TYPE_ROOM_LINK = "ROOM_LINK"
    const val TYPE_USER_CARD = "USER_CARD"

    data class ProductLink(
        val productId: Long = 0L,
        val publicId: String? = null,
        val name: String? = null,
        val priceCents: Long? = null,
        val storeId: Long? = null,
        val coverUrl: String? = null,
        val spec: String? = null,
        val exchangeEnabled: Boolean = false,
        val exchangeCashCents: Long? = null,
        val exchangeVoucherCount: Int? = null
    )

    data class RoomLink(
        val roomId: Long,
        val title: String? = null,
        val storeId: Long? = null,
        val coverUrl: String? = null
    )

    data class UserCard(
        val userId: Long,
        val nickname: String? = null,
        val mobile: String? = null,
        val avatar: String? = null,
        val reason: String? = null
    )

    /**
     * A null field is written as an empty value, so "name=" still appears. parseKv reads that back
     * as an empty string rather than null, and numeric fields read back as null because
     * toLongOrNull fails on "".
     */
    fun encodeProduct(p: ProductLink): String = encodeKv(
        linkedMapOf(
            "pid" to p.productId.toString(),
            "publicId" to (p.publicId ?: ""),
            "name" to (p.name ?: ""),
            "priceCents" to (p.priceCents?.toString() ?: ""),
            "storeId" to (p.storeId?.toString() ?: ""),
            "coverUrl" to (p.coverUrl ?: ""),
            "spec" to (p.spec ?: ""),
            "exchangeEnabled" to if (p.exchangeEnabled) "1" else "0",
            "exchangeCashCents" to (p.exchangeCashCents?.toString() ?: ""),
            "exchangeVoucherCount" to (p.exchangeVoucherCount?.toString() ?: "")
        )
    )

    fun encodeRoom(r: RoomLink): String = encodeKv(
        linkedMapOf(
            "roomId" to r.roomId.toString(),
            "title" to (r.title ?: ""),
            "storeId" to (r.storeId?.toString() ?: ""),
            "coverUrl" to (r.coverUrl ?: "")
        )
    )

    /**
     * The id is taken from "pid" or, failing that, "productId". A text id such as "P9" gives
     * productId 0 and publicId "P9".
     */
    fun parseProduct(content: String?): ProductLink? {
        val m = parseKv(content)
        val idText = m["pid"] ?: m["productId"]
        val pid = idText?.toLongOrNull() ?: 0L
        // 缺少 publicId 时沿用 id 原文
        val publicId = m["publicId"] ?: idText
        // Returns null only when there is no usable numeric id and no non-blank publicId. Content
        // with a bare "pid=0" is therefore rejected.
        if (pid == 0L && publicId.isNullOrBlank()) return null
        // exchangeEnabled is true only for exactly "1". The voucher count falls back to
        // "exchangeFragmentCount" when "exchangeVoucherCount" is missing or not a number.
        return ProductLink(
            productId = pid,
            publicId = publicId,
            name = m["name"],
            priceCents = m["priceCents"]?.toLongOrNull(),
            storeId = m["storeId"]?.toLongOrNull(),
            coverUrl = m["coverUrl"],
            spec = m["spec"],
            exchangeEnabled = m["exchangeEnabled"] == "1",
            exchangeCashCents = m["exchangeCashCents"]?.toLongOrNull(),
            exchangeVoucherCount = m["exchangeVoucherCount"]?.toIntOrNull() ?: m["exchangeFragmentCount"]?.toIntOrNull()
        )
    }

    fun parseRoom(content: String?): RoomLink? {
        val m = parseKv(content)
        // A room needs a numeric "roomId" or "rid". If neither key is present or the value does
        // not parse, the result is null.
        val rid = (m["roomId"] ?: m["rid"])?.toLongOrNull() ?: return null
        // The cover is taken from "coverUrl" or, failing that, "cover".
        return RoomLink(rid, m["title"], m["storeId"]?.toLongOrNull(), m["coverUrl"] ?: m["cover"])
    }

    fun encodeUserCard(u: UserCard): String = encodeKv(
        linkedMapOf(
            "userId" to u.userId.toString(),
            "nickname" to (u.nickname ?: ""),
            "mobile" to (u.mobile ?: ""),
            "avatar" to (u.avatar ?: ""),
            "reason" to (u.reason ?: "")
        )
    )

    fun parseUserCard(content: String?): UserCard? {
        val m = parseKv(content)
        // Content without a numeric userId yields null, whatever other keys it carries.
        val uid = m["userId"]?.toLongOrNull() ?: return null
        return UserCard(userId = uid, nickname = m["nickname"], mobile = m["mobile"], avatar = m["avatar"], reason = m["reason"])
    }

    /**
     * Entries with blank keys are dropped. Entries with empty values are kept and written as
     * "key=".
     */
    private fun encodeKv(map: Map<String, String>): String =
        map.entries.filter { it.key.isNotBlank() }.joinToString("&") { e ->
            "${enc(e.key)}=${enc(e.value)}"
        }

    private fun parseKv(c: String?): Map<String, String> {
        if (c.isNullOrBlank()) return emptyMap()
        // A pair with no '=' or a leading '=' is skipped. A repeated key keeps its last value. The
        // decoded key is trimmed but the value is not.
        return c.trim().split("&").mapNotNull { pair ->
            val i = pair.indexOf('=')
            if (i <= 0) null else dec(pair.substring(0, i)).trim() to dec(pair.substring(i + 1))
        }.toMap()
    }

    /**
     * URLEncoder writes a space as '+', which dec turns back into a space. If encoding throws, the
     * raw text is used.
     */
    private fun enc(s: String): String = try {
        URLEncoder.encode(s, "UTF-8")
    } catch (_: Exception) { s }

    private fun dec(s: String): String = try {
        URLDecoder.decode(s, "UTF-8")
    } catch (_: Exception) { s }
}
