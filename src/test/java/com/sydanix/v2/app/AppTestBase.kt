package com.sydanix.v2.app

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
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

    /** FileProvider keeps each authority's roots for the process; each test has its own app directories. */
    @Before fun freshFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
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

    protected fun <T : Activity> open(cls: Class<T>, i: Intent = Intent(app, cls)): T = Robolectric.buildActivity(cls, i).setup().get()
    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    protected fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /** Waits until [a] starts a [cls] screen; returns its intent. */
    protected fun startedFrom(a: Activity, cls: Class<*>): Intent? {
        var found: Intent? = null
        idleUntil { found = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; found != null }
        return found
    }

    protected fun assertToast(text: String) { idleUntil(3000) { toastText() == text }; assertEquals(text, toastText()) }

    /** Signed in as [phone] with the stand-in's tokens, then the main screen as sign-in opens it. */
    protected fun openMain(phone: String): MainActivity {
        signInAs(phone)
        return open(MainActivity::class.java, Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** Holds the stand-in's session for [phone] as sign-in stores it. */
    protected fun signInAs(phone: String) {
        val a = server.login(phone)
        TokenStore.saveAuth(a["accessToken"] as String, a["refreshToken"] as String, (a["userId"] as Number).toLong(),
            a["role"] as String?, a["nickname"] as String?, null, a["publicId"] as String?)
        TokenStore.storeId = (a["storeId"] as Number?)?.toLong()
    }

    protected fun <F : Fragment> MainActivity.tab(id: Int, cls: Class<F>): F {
        findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(id).performClick()
        assertTrue(idleUntil { cls.isInstance(supportFragmentManager.findFragmentById(R.id.container)) })
        return cls.cast(supportFragmentManager.findFragmentById(R.id.container))!!
    }

    /** Reads or writes the stand-in's tables under the lock its handlers hold. */
    protected fun <T> db(block: () -> T): T = synchronized(server.db) { block() }

    /** The text of the QR code drawn in [b]. */
    protected fun decodeQr(b: Bitmap): String {
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
    }
    protected fun decodeQr(iv: ImageView) = decodeQr((iv.drawable as BitmapDrawable).bitmap)

    /** Pulls [swipe] down, as a user does to refresh the list under it. */
    protected fun pullToRefresh(swipe: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
