/*
 * main wraps the one launch test in BackendServer and JUnitCore and turns its outcome into the
 * exit code. launch builds the activity by class name, settles the looper and shows the activity,
 * then builds and shows each intent it started in turn. settle keeps real time moving, so server
 * answers land on the main looper before anything is read. show reports each screen three ways:
 * visible texts, an indented view tree with ids and sizes, and a PNG drawn from the decor view.
 */
package com.alvaza.chargebao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import java.io.File
import kotlin.system.exitProcess

/**
 * Not a test (surefire's name patterns skip it): a main program that starts the backend stand-in,
 * boots Robolectric through JUnitCore (which creates HApplication from the manifest), launches the
 * activity named by -Dlaunch.activity, prints its texts and view tree and writes a PNG to
 * -Dlaunch.png. It plays the system's part for the screens that activity starts at once: each is
 * launched over it and shown the same way (a few at most).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun launch() {
        val name = System.getProperty("launch.activity", SplashActivity::class.java.name)
        // asSubclass throws a ClassCastException if the property names a class that is not an
        // Activity.
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java)).setup().get()
        settle()
        val png = File(System.getProperty("launch.png", "target/launch.png"))
        show(activity, png)
        // Only the first activity's queue is read, so screens started by the followed ones are not
        // followed. An intent with no component, such as an implicit one, is skipped but still
        // uses up one of the four turns.
        for (i in 1..MAX_FOLLOWED) {
            val intent = shadowOf(activity).nextStartedActivity ?: break
            val component = intent.component ?: continue
            println("\n${activity.javaClass.simpleName} started ${component.className}")
            // Intent(intent) hands the new activity a copy rather than the queued intent itself.
            val next = Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), Intent(intent)).setup().get()
            settle()
            // Each followed screen gets its own file beside the first, for example
            // launch-MainActivity.png next to target/launch.png.
            show(next, File(png.parentFile, png.nameWithoutExtension + "-" + next.javaClass.simpleName + ".png"))
        }
    }

    /** Runs the main looper until the backend's answers have arrived. */
    private fun settle() {
        // Twenty rounds of an idle and a 100 ms sleep give background calls about 2 s. The last
        // idle runs whatever arrived during the final sleep.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(activity: Activity, png: File) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}: texts shown")
        texts(root).forEach { println("  $it") }
        println("== view tree")
        dump(root, 0)
        // The bitmap takes the decor view's laid-out size, so the image matches the sizes the tree
        // dump prints.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        png.absoluteFile.parentFile.mkdirs()
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${png.absolutePath}")
    }

    /** The texts on screen: pages of a pager that lie beside it are left out. */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // getGlobalVisibleRect returns false for a view wholly off screen, which is how a pager's
        // side pages are left out.
        v is TextView && !v.text.isNullOrBlank() && v.getGlobalVisibleRect(Rect()) -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun dump(v: View, depth: Int) {
        // Resource ids carry a package byte in their top 8 bits, for example 0x7f in 0x7f0a0012.
        // Ids with 0 there were made at run time and have no entry name. Any other lookup failure
        // also falls back to an empty name.
        val id = if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (if (id.isEmpty()) "" else " #$id") + " ${v.width}x${v.height}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        private const val MAX_FOLLOWED = 4

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = BackendServer()
            // start returns the port the server listens on, which is printed here.
            println("backend stand-in on port ${backend.start()}")
            val result = JUnitCore.runClasses(Launch::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            backend.stop()
            // The exit code is 0 only when the run had no failures.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
