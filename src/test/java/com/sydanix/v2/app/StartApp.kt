package com.sydanix.v2.app

import android.app.Activity
import android.content.Intent
import com.sydanix.v2.app.ui.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): the Application JczpApp, then the launcher activity, with the stand-in backend
 * behind base_url. Prints each screen's texts and writes target/screenshots/start-*.png; on a first launch it
 * agrees to the privacy dialog and goes on to the screen that follows.
 */
class StartApp : AppTestBase() {
    @Test fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        idleFor(2500)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            val root = dialog.window!!.decorView
            println("== privacy dialog: " + texts(root))
            println("   screenshot: " + screenshot(root, "start-1-privacy"))
            dialog.findViewById<android.view.View>(R.id.btnAgree).performClick()
            idleFor(2500)
        }
        var step = 2
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            idleUntil(3000) { false }
            val root = activity.window.decorView
            println("== ${activity.javaClass.simpleName}: " + texts(root))
            println("   screenshot: " + screenshot(root, "start-${step++}-${activity.javaClass.simpleName}"))
        }
    }
}
