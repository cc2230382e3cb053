/*
 * Shows a chat red packet from a chat message. It parses the message content as `key=value` pairs,
 * fetches the packet detail from the marketing API, and then chooses between a dimmed envelope
 * dialog with an open button and a full-screen detail page. The envelope's button grabs the packet
 * and reloads the detail, so every path ends in showDetailPage, which draws entirely from one
 * detail map. All views are built in code, with dp sizes multiplied by the display density.
 * Network calls run on Dispatchers.IO inside the caller's scope, and views are touched after
 * withContext returns, so that scope must resume on the main thread.
 */
package com.sydanix.v2.app.ui.chat

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ChatMessage

import java.net.URLDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 红包 UI
 *
 *   - 拆红包弹窗：发送者头像 + 名称 + 祝福语 + 圆形"開"按钮
 *   - 红包详情页：渐变顶部区域（发送者、金额）+ 白底领取列表（领取时间、手气最佳）
 */
object RedPacketUI {

    /** 打开红包入口 */
    fun openRedPacket(
        activity: Activity,
        scope: CoroutineScope,
        msg: ChatMessage
    ) {
        // Null content becomes an empty string. Each `&`-separated piece is split at its first
        // `=`, so a value may itself contain `=`. For example, `rpId=12&greeting=a%20b` gives rpId
        // to "12" and greeting to "a%20b". When a key repeats, toMap keeps the last value.
        val content = msg.content ?: ""
        val params = content.split("&")
            .mapNotNull { from ->
                val idx = from.indexOf('=')
                // A piece with no `=` (idx -1) or an empty key (idx 0) is dropped rather than
                // failing the parse.
                if (idx > 0) from.substring(0, idx) to from.substring(idx + 1) else null
            }
            .toMap()

        // A missing or non-numeric rpId becomes null, which is rejected below before any network
        // call is made.
        val rpId = params["rpId"]?.toLongOrNull()
        var greeting = params["greeting"] ?: "恭喜发财，大吉大利"
        // The greeting is URL-decoded, so `+` and `%xx` sequences become text. If decoding throws
        // on a malformed escape, the raw string is kept.
        try { greeting = URLDecoder.decode(greeting, "UTF-8") } catch (_: Exception) {}

        // This is checked after the greeting is parsed, but only the id can abort the flow.
        if (rpId == null) {
            Toast.makeText(activity, "该红包数据异常", Toast.LENGTH_SHORT).show()
            return
        }

        scope.launch {
            try {
                // The same detail call is made again later by loadAndShowDetail, so the detail
                // page never relies on this response being reused.
                val res = withContext(Dispatchers.IO) { ApiClient.marketing.redPacketDetail(rpId) }
                if (res.isSuccess && res.data != null) {
                    val d = res.data!!
                    // A numeric myGrabAmountCents sends the user straight to the detail page.
                    // Without it, the choice rests on status and counts.
                    if (d["myGrabAmountCents"] is Number) {
                        showDetailPage(activity, rpId, d)
                    } else {
                        val sender = d["senderNickname"] as? String ?: "未知"
                        val status = d["status"] as? String ?: "ACTIVE"
                        // Missing counts default to grabbed 0 of total 1, which shows the envelope
                        // unless status is FINISHED. With grabbed 5 and total 5, the detail page
                        // is chosen even when status is still ACTIVE.
                        val grabbed = (d["grabbedCount"] as? Number)?.toInt() ?: 0
                        val total = (d["totalCount"] as? Number)?.toInt() ?: 1
                        if (status == "FINISHED" || grabbed >= total) {
                            showDetailPage(activity, rpId, d)
                        } else {
                            showOpenEnvelope(activity, scope, rpId, sender, greeting)
                        }
                    }
                } else Toast.makeText(activity, "加载红包失败", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any exception from the API call or from building the views ends here with its
                // message. No dialog is left open.
                Toast.makeText(activity, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /* ==================================================================================
       页面1: 拆红包弹窗（全屏 Dialog）
       红色主体 + 发送者信息 + 開按钮
       ================================================================================== */
    private fun showOpenEnvelope(
        activity: Activity, scope: CoroutineScope, rpId: Long,
        senderNickname: String, greeting: String
    ) {
        // Every pixel size below is a dp value times this density; for example, 300dp at density
        // 3.0 gives 900px.
        val density = activity.resources.displayMetrics.density
        // The translucent theme lets the activity show through the semi-transparent black root.
        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setCancelable(true)

        val root = FrameLayout(activity).apply {
            setBackgroundColor(0x99000000.toInt())
            // An empty listener makes taps on the dimmed backdrop do nothing. The dialog still
            // closes through the back key, because it is cancelable, or through the ✕ button.
            setOnClickListener { } // consume clicks
        }

        // 主容器（居中）
        val mainVL = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            // This is a fixed 300×420dp card centred in the frame. With centre gravity, the bottom
            // margin lifts it 40dp above centre, leaving room for the ✕ button.
            layoutParams = FrameLayout.LayoutParams(
                (300 * density).toInt(), (420 * density).toInt(),
                android.view.Gravity.CENTER
            ).apply { bottomMargin = (40 * density).toInt() }
        }

        // ── 红包主体部分 ──
        val bodyVL = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                setColor(0xFFE25C3A.toInt())
                // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right
                // and bottom-left. Only the top corners are rounded here, so this part and the
                // button part below join into one card.
                cornerRadii = floatArrayOf(
                    16f * density, 16f * density,
                    16f * density, 16f * density,
                    0f, 0f, 0f, 0f
                )
            }
            // Height 0 with weight 1 makes the body fill whatever the 420dp card has left after
            // the wrap-content button part is measured.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
            )
            setPadding(
                (24 * density).toInt(),
                (40 * density).toInt(),
                (24 * density).toInt(),
                (20 * density).toInt()
            )
        }

        // 发送者信息行
        val senderRowVL = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
        }

        // 头像
        val avatar = TextView(activity).apply {
            // The avatar is just the first character of the nickname. An empty nickname from the
            // server leaves it blank, because the "未知" default applies only when the value is
            // absent or not a string.
            text = senderNickname.take(1)
            textSize = 18f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                (44 * density).toInt(), (44 * density).toInt()
            ).apply { marginEnd = (10 * density).toInt() }
            background = GradientDrawable().apply {
                setColor(0x44FFFFFF)
                cornerRadius = 6 * density
            }
        }
        senderRowVL.addView(avatar)

        // 名称
        senderRowVL.addView(TextView(activity).apply {
            text = "${senderNickname}的红包"
            textSize = 17f
            setTextColor(0xFFFFFFFF.toInt())
            typeface = Typeface.DEFAULT_BOLD
        })
        bodyVL.addView(senderRowVL)

        // 祝福语
        bodyVL.addView(TextView(activity).apply {
            text = greeting
            textSize = 20f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            setPadding(0, (32 * density).toInt(), 0, 0)
        })
        mainVL.addView(bodyVL)

        // ── "開"按钮区域 ──
        val envelopePart = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                setColor(0xFFD9503A.toInt())
                // These are the mirror of the body's radii, rounding only the bottom corners.
                cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    16f * density, 16f * density,
                    16f * density, 16f * density
                )
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, (20 * density).toInt())
        }

        // "開"字圆形按钮（上移半个按钮高度，压在两部分交界处）
        val openBtn = TextView(activity).apply {
            text = "開"
            textSize = 36f
            setTextColor(0xFFE25C3A.toInt())
            gravity = android.view.Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                (72 * density).toInt(), (72 * density).toInt()
            ).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                topMargin = (-36 * density).toInt()
            }
            background = GradientDrawable().apply {
                setColor(0xFFFCD87F.toInt())
                // A corner radius of 36dp on a 72dp square turns the button into a circle.
                cornerRadius = 36 * density
                setStroke((3 * density).toInt(), 0xFFE8C35A.toInt())
            }
        }

        // Disabling the button and showing "..." blocks repeated grab requests while one is in
        // flight.
        openBtn.setOnClickListener {
            openBtn.isEnabled = false
            openBtn.text = "..."
            scope.launch {
                try {
                    val grabRes = withContext(Dispatchers.IO) { ApiClient.marketing.grabRedPacket(rpId) }
                    // The dialog closes whether or not the grab succeeded. On failure the server
                    // message is shown, and the detail is still loaded so the current state is
                    // visible.
                    dialog.dismiss()
                    if (grabRes.isSuccess) loadAndShowDetail(activity, scope, rpId)
                    else {
                        Toast.makeText(activity, grabRes.message ?: "领取失败", Toast.LENGTH_SHORT).show()
                        loadAndShowDetail(activity, scope, rpId)
                    }
                } catch (_: Exception) {
                    // Only on an exception does the button return to its clickable "開" state, with
                    // the dialog kept open for a retry.
                    openBtn.isEnabled = true
                    openBtn.text = "開"
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
        envelopePart.addView(openBtn)

        // "看看大家的手气" 链接
        envelopePart.addView(TextView(activity).apply {
            text = "看看大家的手气 >"
            textSize = 13f
            setTextColor(0xCCFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            setPadding(0, (16 * density).toInt(), 0, 0)
            // This skips the grab and goes straight to a freshly fetched detail page.
            setOnClickListener { dialog.dismiss(); loadAndShowDetail(activity, scope, rpId) }
        })

        mainVL.addView(envelopePart)
        root.addView(mainVL)

        // 关闭按钮（底部）
        root.addView(TextView(activity).apply {
            text = "✕"
            textSize = 28f
            setTextColor(0xAAFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                (44 * density).toInt(), (44 * density).toInt(),
                android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
            ).apply { bottomMargin = (32 * density).toInt() }
            setOnClickListener { dialog.dismiss() }
        })

        dialog.setContentView(root)
        dialog.show()
    }

    /**
     * This re-fetches the detail after a grab or from the "看看大家的手气" link, so that counts and
     * myGrabAmountCents reflect the latest state. Each call opens a new dialog.
     */
    private fun loadAndShowDetail(activity: Activity, scope: CoroutineScope, rpId: Long) {
        scope.launch {
            try {
                val d = withContext(Dispatchers.IO) { ApiClient.marketing.redPacketDetail(rpId) }
                if (d.isSuccess && d.data != null) showDetailPage(activity, rpId, d.data!!)
                else Toast.makeText(activity, "加载详情失败", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(activity, "加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /* ==================================================================================
       页面2: 红包详情页
       渐变顶部区域 + 白色列表区
       ================================================================================== */
    private fun showDetailPage(activity: Activity, rpId: Long, d: Map<String, Any?>) {
        // Field defaults match openRedPacket: sender "未知", total 1 and grabbed 0.
        val density = activity.resources.displayMetrics.density
        val sender = d["senderNickname"] as? String ?: "未知"
        val total = (d["totalCount"] as? Number)?.toInt() ?: 1
        val grabbedCount = (d["grabbedCount"] as? Number)?.toInt() ?: 0
        // Any splitType other than "LUCKY", including an unexpected string, is labelled "均".
        val splitType = d["splitType"] as? String ?: "LUCKY"
        // Null hides the whole amount block below. It stays null when the field is absent or not a
        // number.
        val myGrab = (d["myGrabAmountCents"] as? Number)?.toLong()

        // The cast checks only that grabs is a List. Each element is then read as a map, and its
        // values are read with safe casts.
        @Suppress("UNCHECKED_CAST")
        val grabs = (d["grabs"] as? List<Map<String, Any?>>) ?: emptyList()

        // This theme gives a full-screen light page without an action bar. Back and the "＜" button
        // both close it.
        val dialog = Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar)

        val scrollView = ScrollView(activity).apply {
            setBackgroundColor(0xFFF2EEE5.toInt())
        }

        val rootVL = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // ── 渐变顶部区域 ──
        val topArea = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                colors = intArrayOf(0xFFE85D3A.toInt(), 0xFFF0A04B.toInt())
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
            setPadding(0, (48 * density).toInt(), 0, (24 * density).toInt())
        }

        // 返回按钮
        topArea.addView(TextView(activity).apply {
            text = "  ＜  "
            textSize = 22f
            setTextColor(0xFFFFFFFF.toInt())
            setPadding((8 * density).toInt(), 0, 0, (16 * density).toInt())
            setOnClickListener { dialog.dismiss() }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        // 发送者信息行
        val senderRowVL = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER
            setPadding(0, 0, 0, (8 * density).toInt())
        }

        senderRowVL.addView(TextView(activity).apply {
            text = sender.take(1)
            textSize = 20f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                (48 * density).toInt(), (48 * density).toInt()
            ).apply { marginEnd = (10 * density).toInt() }
            background = GradientDrawable().apply {
                setColor(0x44FFFFFF)
                cornerRadius = 8 * density
            }
        })

        // The two leading spaces separate the mode character from the "的红包" title.
        val modeStr = if (splitType == "LUCKY") "  拼" else "  均"
        senderRowVL.addView(TextView(activity).apply {
            text = "${sender}的红包${modeStr}"
            textSize = 17f
            setTextColor(0xFFFFFFFF.toInt())
            typeface = Typeface.DEFAULT_BOLD
        })
        topArea.addView(senderRowVL)

        // 祝福语
        topArea.addView(TextView(activity).apply {
            // This line always shows the fixed greeting, not the one parsed from the message.
            text = "恭喜发财，大吉大利"
            textSize = 14f
            setTextColor(0xCCFFFFFF.toInt())
            gravity = android.view.Gravity.CENTER
            setPadding(0, 0, 0, (20 * density).toInt())
        })

        // 金额展示（仅当自己已领取）
        if (myGrab != null) {
            topArea.addView(TextView(activity).apply {
                // Cents are converted to yuan with two decimals; for example, 1234 becomes
                // "12.34".
                text = String.format("%.2f", myGrab / 100.0)
                textSize = 52f
                setTextColor(0xFFFFFFFF.toInt())
                gravity = android.view.Gravity.CENTER
                typeface = Typeface.DEFAULT_BOLD
            })
            topArea.addView(TextView(activity).apply {
                text = "元"
                textSize = 18f
                setTextColor(0xDDFFFFFF.toInt())
                gravity = android.view.Gravity.CENTER
                setPadding(0, (4 * density).toInt(), 0, (12 * density).toInt())
            })
            topArea.addView(TextView(activity).apply {
                text = "已存入零钱，可用于发红包 >"
                textSize = 13f
                setTextColor(0xAAFFFFFF.toInt())
                gravity = android.view.Gravity.CENTER
                setPadding(0, 0, 0, (8 * density).toInt())
            })
        }

        rootVL.addView(topArea)

        // ── 白色列表区域 ──
        // 红包数量摘要
        var totalCents = 0L
        // The sum covers only the grabs the server listed, and an entry without a numeric amount
        // counts as 0.
        for (g in grabs) totalCents += (g["amountCents"] as? Number)?.toLong() ?: 0L
        // If grabbed is 3 and total is 5, this reads "3/5个红包，剩余2个". Once grabbed reaches total, it
        // shows the listed sum instead, for example "5个红包共10.00元，已被抢光".
        val summary = if (grabbedCount >= total) {
            "${grabbedCount}个红包共${String.format("%.2f", totalCents / 100.0)}元，已被抢光"
        } else {
            "${grabbedCount}/${total}个红包，剩余${total - grabbedCount}个"
        }

        rootVL.addView(TextView(activity).apply {
            text = summary
            textSize = 13f
            setTextColor(0xFF8C8A82.toInt())
            setPadding((16 * density).toInt(), (14 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
        })

        // 领取列表
        val maxCents = grabs.maxOfOrNull { (it["amountCents"] as? Number)?.toLong() ?: 0L } ?: 0L

        // maxCents was taken over the same list, treating missing amounts as 0, so at least one
        // row matches it whenever the list is non-empty.
        for (g in grabs) {
            val nick = g["nickname"] as? String ?: "用户"
            val amt = (g["amountCents"] as? Number)?.toLong() ?: 0L
            // A single-packet red packet never gets the crown. Ties crown every tied row; with
            // amounts of 300, 500 and 500 cents, both 500 rows are marked.
            val isBest = total > 1 && amt == maxCents
            // For a 19-character `yyyy-MM-ddTHH:mm:ss` string, characters 11 to 15 give `HH:mm`.
            // Strings shorter than 16 characters are shown whole.
            val gTime = (g["grabbedAt"] as? String) ?: ""
            // 时间戳足够长时只显示 HH:mm
            val timeStr = if (gTime.length >= 16) gTime.substring(11, 16) else gTime

            val itemRow = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setBackgroundColor(0xFFFFFFFF.toInt())
                setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
            }

            itemRow.addView(TextView(activity).apply {
                text = nick.take(1)
                textSize = 16f
                setTextColor(0xFFFFFFFF.toInt())
                gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    (40 * density).toInt(), (40 * density).toInt()
                ).apply { marginEnd = (12 * density).toInt() }
                background = GradientDrawable().apply {
                    setColor(0xFF6CB4EE.toInt())
                    cornerRadius = 6 * density
                }
            })

            val infoVL = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 lets the name column absorb the free space, pushing the
                // amount column to the right edge.
                layoutParams = LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            infoVL.addView(TextView(activity).apply {
                text = nick
                textSize = 15f
                setTextColor(0xFF2A2A28.toInt())
            })
            infoVL.addView(TextView(activity).apply {
                text = timeStr
                textSize = 12f
                setTextColor(0xFF8C8A82.toInt())
            })
            itemRow.addView(infoVL)

            val amtVL = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.END
            }
            amtVL.addView(TextView(activity).apply {
                // This uses the same cents-to-yuan conversion as the header, with "元" appended.
                text = String.format("%.2f元", amt / 100.0)
                textSize = 16f
                setTextColor(0xFFE85D3A.toInt())
                gravity = android.view.Gravity.END
                typeface = Typeface.DEFAULT_BOLD
            })
            if (isBest) {
                amtVL.addView(TextView(activity).apply {
                    text = "👑 手气最佳"
                    textSize = 11f
                    setTextColor(0xFFE8A33A.toInt())
                    gravity = android.view.Gravity.END
                })
            }
            itemRow.addView(amtVL)

            rootVL.addView(itemRow)

            // The 1px divider starts 68dp in, which is the 16dp row padding plus the 40dp avatar
            // plus its 12dp margin. That lines it up under the name text rather than the avatar.
            rootVL.addView(View(activity).apply {
                setBackgroundColor(0xFFEEEEEE.toInt())
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1
                ).apply { marginStart = (68 * density).toInt() }
            })
        }

        // The footer is added after all rows, so it sits at the end of the scrolled content.
        rootVL.addView(TextView(activity).apply {
            text = "荆楚真品红包"
            textSize = 12f
            setTextColor(0xFF8C8A82.toInt())
            gravity = android.view.Gravity.CENTER
            setPadding(0, (24 * density).toInt(), 0, (48 * density).toInt())
        })

        // A ScrollView takes a single child, so the whole page is built into rootVL first.
        scrollView.addView(rootVL)
        dialog.setContentView(scrollView)
        dialog.show()
    }
}
