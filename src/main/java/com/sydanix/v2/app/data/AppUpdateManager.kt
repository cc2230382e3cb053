/*
 * Checks a server endpoint for a newer app version, asks the user in a dialog, downloads the APK
 * with the system DownloadManager and opens the package installer when the download finishes.
 * checkUpdate runs on the IO dispatcher and returns a VersionInfo, or null on any failure. Callers
 * pass that result to promptAndUpdate with an Activity; it applies shouldPrompt and, on
 * confirmation, calls startDownload. startDownload keeps the current download id and one
 * completion receiver in object-level fields, so a newer download replaces the earlier receiver
 * and ignores broadcasts for older ids. A skipped version code stored in private shared
 * preferences hides the prompt for non-forced updates up to that code.
 */
package com.sydanix.v2.app.data

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * APP 版本检测与自动更新管理器
 *
 * 流程：
 * 1. 调用 checkUpdate() → 与服务器比对版本号
 * 2. 有更新 → promptAndUpdate() → 用户确认更新
 * 3. DownloadManager 后台下载 APK → 下载完成后自动触发安装
 * 4. 用户也可以选择跳过本次版本
 */
object AppUpdateManager {

    private const val TAG = "AppUpdate"
    private const val PREF_NAME = "app_update"
    /**
     * shouldPrompt compares the stored value with latestVersionCode. The default of 0 means
     * nothing is skipped, so any positive latest code prompts.
     */
    private const val KEY_SKIPPED_VERSION = "skipped_version_code"

    // ========== 版本信息数据 ==========
    data class VersionInfo(
        val latestVersionCode: Int = 0,
        val latestVersionName: String = "",
        val hasUpdate: Boolean = false,
        val forceUpdate: Boolean = false,
        val releaseNotes: String = "",
        val downloadUrl: String = ""
    )

    // ========== 用户已跳过的版本号 ==========
    private fun getSkippedVersion(context: Context): Int =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_SKIPPED_VERSION, 0)

    /**
     * apply() writes asynchronously and returns Unit, so this expression-bodied function also
     * returns Unit.
     */
    private fun setSkippedVersion(context: Context, version: Int) =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit().putInt(KEY_SKIPPED_VERSION, version).apply()

    // ========== 检查更新（在协程里调用） ==========
    suspend fun checkUpdate(context: Context): VersionInfo? = withContext(Dispatchers.IO) {
        /**
         * Any exception maps to null after logging, so callers cannot tell "no update" from "check
         * failed": package lookup errors, timeouts, bad JSON and a missing JSON body all end up
         * here.
         */
        return@withContext try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                // toInt() keeps only the low 32 bits of the long version code, and that truncated
                // value is what gets sent to the server.
                pi.longVersionCode.toInt()
            else @Suppress("DEPRECATION") pi.versionCode

            // Each call builds a fresh client with 10-second connect and read timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                .build()

            // The current code goes to the server as a query parameter. hasUpdate is taken from
            // the response, not computed on the device.
            val url = ServerConfig.baseUrl +
                "/api/app/version/check?currentVersionCode=$currentVersionCode&platform=android"

            val req = Request.Builder().url(url).get().build()
            val resp = client.newCall(req).execute()
            if (!resp.isSuccessful) {
                Log.w(TAG, "Version check failed: HTTP ${resp.code}")
                return@withContext null
            }
            val text = resp.body?.string() ?: return@withContext null
            // Gson matches fields by JSON name. For an empty body fromJson returns null, and the
            // property access on the next line then throws into the catch, giving null.
            val info = Gson().fromJson(text, VersionInfo::class.java)
            Log.i(TAG, "Version check: current=$currentVersionCode, latest=${info.latestVersionCode}, " +
                    "hasUpdate=${info.hasUpdate}")
            info
        } catch (e: Exception) {
            Log.w(TAG, "Version check error", e)
            null
        }
    }

    // ========== 判断是否应该显示更新弹窗 ==========
    fun shouldPrompt(context: Context, info: VersionInfo): Boolean {
        if (!info.hasUpdate) return false
        // A forced update ignores the skip record entirely.
        if (info.forceUpdate) return true  // 强制更新不允许跳过
        val skipped = getSkippedVersion(context)
        // Example: if 120 was skipped, latest 120 returns false and latest 121 returns true.
        return info.latestVersionCode > skipped  // 跳过的版本以下不提示，更新的版本提示
    }

    // ========== 显示更新弹窗 → 后台下载 ==========
    fun promptAndUpdate(activity: Activity, info: VersionInfo) {
        // The gate is checked again here, so callers may pass any VersionInfo straight from
        // checkUpdate.
        if (!shouldPrompt(activity, info)) return

        val notes = info.releaseNotes.ifBlank { "新版本已就绪，建议立即更新以获得最佳体验。" }
        val msg = notes

        val builder = AlertDialog.Builder(activity)
            .setTitle("${info.latestVersionName}")
            .setMessage(msg)
            .setPositiveButton("立即更新") { _, _ ->
                startDownload(activity, info)
            }

        // Only optional updates get a skip button. Pressing it stores latestVersionCode, so
        // shouldPrompt stays false until the server reports a higher code.
        if (!info.forceUpdate) {
            builder.setNegativeButton("跳过此版本") { _, _ ->
                setSkippedVersion(activity, info.latestVersionCode)
            }
        } else {
            // A forced dialog offers only the update button and cannot be dismissed with back or
            // an outside tap.
            builder.setCancelable(false)  // 强制更新不可取消
        }

        builder.show()
    }

    // ========== 后台下载 APK ==========
    private var downloadId: Long = -1
    /**
     * Holds the single registered completion receiver, so the next startDownload can unregister it
     * before registering a new one.
     */
    private var receiver: BroadcastReceiver? = null

    private fun startDownload(context: Context, info: VersionInfo) {
        // Any URL starting with "http", including https, is used as is. Anything else is treated
        // as a path, so "/files/app.apk" becomes baseUrl + "/files/app.apk".
        val fullUrl = if (info.downloadUrl.startsWith("http")) info.downloadUrl
        else ServerConfig.baseUrl + info.downloadUrl

        // The APK is named after latestVersionName in the app-specific external downloads
        // directory. A file of the same name is removed before enqueueing.
        val destFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "${info.latestVersionName}.apk")
        if (destFile.exists()) destFile.delete()  // 清理旧文件避免冲突

        Toast.makeText(context, "正在后台下载更新包...", Toast.LENGTH_LONG).show()

        val request = DownloadManager.Request(Uri.parse(fullUrl))
            .setTitle("${info.latestVersionName}")
            .setDescription("正在下载更新...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(destFile))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
            .addRequestHeader("User-Agent", "JczpApp/Android")

        // The safe cast turns a missing or unexpected service into null instead of throwing.
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (dm == null) {
            Log.e(TAG, "DownloadManager not available")
            Toast.makeText(context, "下载服务不可用，请手动更新", Toast.LENGTH_LONG).show()
            return
        }

        val id = dm.enqueue(request)
        // The receiver reads this field when the broadcast arrives, not when it is created, so
        // only the most recent download is acted on.
        downloadId = id
        Log.i(TAG, "Download started: id=$id, url=$fullUrl")

        // 注销上一个 receiver（如果有）
        receiver?.let { try { context.unregisterReceiver(it) } catch (_: Exception) {} }

        // The anonymous receiver captures dm and destFile from this call.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Completion broadcasts for any other download are dropped, including earlier ones
                // started here.
                if (downloadedId != downloadId) return
                // Unregistering on the first matching event makes the receiver fire only once.
                try { c.unregisterReceiver(this) } catch (_: Exception) {}
                receiver = null

                // 验证下载文件
                val query = DownloadManager.Query().setFilterById(downloadedId)
                val cursor = dm.query(query)
                if (cursor != null && cursor.moveToFirst()) {
                    val col = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(col)
                    val sizeCol = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    val totalSize = cursor.getLong(sizeCol)
                    cursor.close()

                    // Even with a successful status, a file of 1,000,000 bytes or less counts as a
                    // failure. totalSize is only logged.
                    if (status == DownloadManager.STATUS_SUCCESSFUL && destFile.exists() && destFile.length() > 1_000_000) {
                        Log.i(TAG, "Download OK: ${destFile.length()} bytes (expected ~$totalSize)")
                        installApk(c, destFile)
                    } else {
                        // 查看下载失败原因
                        val reason = if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            // A second query is needed to read COLUMN_REASON because the first
                            // cursor is already closed.
                            val cur2 = dm.query(DownloadManager.Query().setFilterById(downloadedId))
                            val r = if (cur2 != null && cur2.moveToFirst()) {
                                cur2.getInt(cur2.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                            } else -1
                            cur2?.close()
                            r
                        } else -1
                        // reason stays -1 when the status was successful but the file was missing
                        // or too small. The cleanup after the toast deletes only files under
                        // 1,000,000 bytes, so a large file with a failed status is kept.
                        Log.e(TAG, "Download failed: status=$status, reason=$reason, fileSize=${destFile.length()}")
                        Toast.makeText(c, "下载失败(状态:$status)", Toast.LENGTH_LONG).show()
                        // 清理损坏文件
                        if (destFile.exists() && destFile.length() < 1_000_000) destFile.delete()
                    }
                } else {
                    cursor?.close()
                    // When no status row can be read, installation still goes ahead if the file
                    // exists and is larger than 1,000,000 bytes.
                    Log.e(TAG, "Could not query download status")
                    // 无法查询状态时，文件完整则直接安装
                    if (destFile.exists() && destFile.length() > 1_000_000) {
                        installApk(c, destFile)
                    }
                }
            }
        }

        // From API 33 a runtime-registered receiver must declare an export flag. EXPORTED lets the
        // system download service's broadcast reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    // ========== 触发安装 ==========
    private fun installApk(context: Context, apkFile: File) {
        try {
            // The authority must match a FileProvider declared as packageName + ".fileprovider". A
            // file outside that provider's configured paths makes this throw, which leads to the
            // catch.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", apkFile
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI. NEW_TASK is required
                // when starting an activity from a context that is not an Activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Only failures to build the URI or start the installer activity reach this point.
            // Errors inside the installer after launch do not.
            Log.e(TAG, "Install failed", e)
            // 安装失败可能是签名不一致，提示用户卸载后重装
            showInstallFailedHelp(context)
        }
    }

    private fun showInstallFailedHelp(context: Context) {
        // Help is shown only for an Activity context. Otherwise the failure is just logged.
        if (context is Activity) {
            try {
                android.app.AlertDialog.Builder(context)
                    .setTitle("安装失败")
                    .setMessage("安装新版本失败，可能是因为旧版签名不一致。\n\n请先卸载旧版APP，再重新下载安装。")
                    .setPositiveButton("卸载旧版") { _, _ ->
                        try {
                            // ACTION_DELETE with a package: URI opens the system uninstall screen
                            // for this app.
                            context.startActivity(Intent(Intent.ACTION_DELETE, android.net.Uri.parse("package:${context.packageName}")))
                        } catch (_: Exception) {}
                    }
                    .setNegativeButton("取消", null)
                    .show()
            } catch (_: Exception) {}
        }
    }
}
