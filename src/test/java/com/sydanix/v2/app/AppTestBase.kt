package com.sydanix.v2.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.stubs.StandInServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Starts the stand-in backend and points the app's base_url setting (and its live CDN) at it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase {
    protected val server = StandInServer()
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before fun startBackend() {
        // one port for the whole run: the app builds its live CDN client once per process
        port = server.start(port)
        app.getSharedPreferences("server_config", 0).edit()
            .putString("base_url", server.baseUrl).putString("cdn_url", server.baseUrl).commit()
        ApiClient.init(app)
        ApiClient.rebuildRetrofit()
    }

    @After fun stopBackend() = server.stop()

    /** Runs the main looper (and its delayed tasks) until [done] holds, while the app's IO threads work. */
    protected fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    protected fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Every text shown under [v]. */
    protected fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws [root] into target/screenshots/[name].png. */
    protected fun screenshot(root: View, name: String): File {
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        return File("target/screenshots/$name.png").apply { parentFile.mkdirs(); outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    companion object { private var port = 0 }

    protected fun nextStarted(a: Activity) = shadowOf(a).nextStartedActivity

    /** The latest toast's text; the app's own toasts carry it in a custom TextView. */
    protected fun toastText(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}
