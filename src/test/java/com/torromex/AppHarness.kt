package com.torromex

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.security.Permission
import java.time.Duration

/**
 * Runs the app in Robolectric against the backend stand-in (stubs/server, see Backend), guards
 * against the app ending the test JVM, lets background work settle, and saves screens as PNGs under
 * target/screens.
 */
abstract class AppHarness {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started before the app builds its HTTP clients, so they go to it.
            println("backend stand-in at " + Backend.address)
        }
    }

    /** Exit statuses the app asked for; the guard turns them into an ExitCalled exception. */
    protected val exits = mutableListOf<Int>()

    class ExitCalled(val status: Int) : SecurityException("exit($status)")

    @Before
    fun guardExitAndResetAppStatics() {
        // The app ends its process on refusal and on crashes (CrashHandler); in the test JVM that
        // is recorded and thrown instead.
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission?) {}
            override fun checkPermission(perm: Permission?, context: Any?) {}
            override fun checkExit(status: Int) {
                synchronized(exits) { exits.add(status) }
                throw ExitCalled(status)
            }
        })
        // App statics outlive a test; the last start time would debounce the next test's starts.
        com.torromex.ext.lastClickTime = 0
    }

    @After
    fun dropExitGuard() {
        @Suppress("DEPRECATION")
        System.setSecurityManager(null)
    }

    /** Lets background work (HTTP to the stand-in) finish and runs what it posts to the UI. */
    protected fun settle(ms: Long = 1500) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        synchronized(exits) { assertTrue("the app tried to end its process: $exits", exits.isEmpty()) }
    }

    protected fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: throw AssertionError("no launcher activity in the manifest")
    }

    protected fun <T : Activity> start(intent: Intent, cls: Class<T>): ActivityController<T> {
        assertEquals(cls.name, intent.component?.className)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        settle()
        return controller
    }

    protected fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    protected fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Draws the activity window and any dialog shown over it into target/screens/NAME.png. */
    protected fun saveScreen(name: String, activity: Activity, dialog: Dialog? = null): File {
        val decor = activity.window.decorView
        layOut(decor, 720, 1280)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(0xFFFFFFFF.toInt())
        decor.draw(canvas)
        if (dialog != null) {
            val dv = dialog.window!!.decorView
            layOut(dv, decor.width, decor.height)
            canvas.drawColor(0x99000000.toInt())
            val gravity = dialog.window!!.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val top = if (gravity == Gravity.BOTTOM) decor.height - dv.height else (decor.height - dv.height) / 2
            canvas.save()
            canvas.translate(((decor.width - dv.width) / 2).toFloat(), top.toFloat())
            dv.draw(canvas)
            canvas.restore()
        }
        val dir = File("target/screens")
        dir.mkdirs()
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
        return file
    }

    private fun layOut(view: View, width: Int, height: Int) {
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
    }
}
