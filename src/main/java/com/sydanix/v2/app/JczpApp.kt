/*
 * Application subclass that publishes itself through a static field and installs a process-wide
 * crash handler. The handler logs device details and the stack trace, then opens CrashActivity. It
 * then initialises ApiClient.
 */
package com.sydanix.v2.app

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Process
import android.util.Log
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.ui.CrashActivity
import java.io.PrintWriter
import java.io.StringWriter

class JczpApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            val log = "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n\n$sw"
            Log.e("", "CRASH: $log")

            try {
                val intent = Intent(this, CrashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The report is cut to its first 4000 characters, so a 6000-character trace loses
                // its last 2000.
                intent.putExtra("error", log.take(4000))
                startActivity(intent)
            } catch (_: Exception) {}
            // The process is killed after trying to launch CrashActivity whether or not that
            // launch threw, so execution never continues in the crashed state.
            Process.killProcess(Process.myPid())
        }

        try {
            ApiClient.init(this)
        } catch (e: Exception) {
            Log.e("", "ApiClient.init failed", e)
        }
    }

    companion object {
        lateinit var instance: JczpApp
            private set
    }
}
