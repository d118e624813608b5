/*
 * Runs several app.battery helpers inside a Robolectric application: a bound service that answers
 * with a device id, two mini-app host call handlers, a card runnable, a SQLite log database, and
 * report settings made by ServiceFactory. Each test sets up its own inputs. It reads results
 * through callbacks, the shadowed main looper or the file system.
 */
package app.battery

import android.content.ComponentName
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import com.samsung.android.deviceidservice.DeviceIdService
import com.tt.miniapphost.AppbrandContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The device id service, the mini-app host's handlers, the log database and the report settings. */
@RunWith(RobolectricTestRunner::class)
class DeviceServicesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * requestId answers through a callback. Idling the main looper lets the binding and the
     * callback run, and single() fails unless exactly one answer arrived, null included.
     */
    private fun requestSamsungId(): String? {
        val ids = mutableListOf<String?>()
        SamsungDeviceIdConnection().requestId(app) { ids += it }
        shadowOf(Looper.getMainLooper()).idle()
        return ids.single()
    }

    @Test
    fun samsungIdComesFromTheBoundServiceOrIsNull() {
        val component = ComponentName("com.samsung.android.deviceidservice",
            "com.samsung.android.deviceidservice.DeviceIdService")
        // The shadow application hands this binder to any bindService call for the component, so
        // the request talks to a real service in the same process.
        val binder = Robolectric.buildService(DeviceIdService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        val id = requestSamsungId()
        assertNotNull(id)
        // A second request must return the same id.
        assertEquals(id, requestSamsungId())

        // Once binding to the component fails, the callback must still fire, this time with null.
        shadowOf(app).declareComponentUnbindable(component)
        assertNull(requestSamsungId())
    }

    @Test
    fun snapshotHandlerSavesAHalfSizePictureOfTheCurrentActivity() {
        val results = mutableListOf<ProcessCallData?>()
        // With no current activity the handler is expected to report a null result.
        AppbrandContext.getInst().setCurrentActivity(null)
        SnapshotCallHandler { result, _ -> results += result }.run()
        assertNull(results.single())

        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        AppbrandContext.getInst().setCurrentActivity(activity)
        SnapshotCallHandler { result, _ -> results += result }.run()
        val path = results.last()!!.getString("snapshot")!!
        val width = BitmapFactory.decodeFile(path).width
        // The saved picture must be half the decor view's width; for example, a 640 px wide window
        // gives a 320 px picture.
        assertEquals(activity.window.decorView.width / 2, width)
    }

    @Test
    fun cleanupHandlerEmptiesTheTargetFolder() {
        val dir = File(app.cacheDir, "cleanup").apply { mkdirs() }
        File(dir, "a.log").writeText("a")
        File(dir, "b.log").writeText("b")
        FileCleanupHandler(CleanupTarget(dir)).run()
        // Deletion may finish on another thread, so the test polls up to 100 times, 20 ms apart,
        // before the final check.
        repeat(100) { if (dir.list()!!.isNotEmpty()) Thread.sleep(20) }
        assertEquals(0, dir.list()!!.size)
    }

    @Test
    fun cardRunnableShowsTheCardView() {
        val view = View(app).apply { visibility = View.GONE }
        // Running the runnable must turn a GONE view VISIBLE.
        CardDelayedRunnable(CardController(), view).run()
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun npthLogDbCreatesItsTableOnFirstOpen() {
        // The first open runs the helper's create step, which must make the npth_log table; the
        // sqlite_master query counts tables with that name.
        NpthLogDbHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", arrayOf("table", "npth_log"))
                .use { assertEquals(1, it.count) }
        }
        assertTrue(app.getDatabasePath("npth_log.db").exists())
    }

    @Test
    fun reportInfoOfTheFactoryIsValidWhileEnabled() {
        // Enabling reporting on one instance makes a later createInstance valid as well, so the
        // factory must hand out shared state. The flag also shows up in the JSON form.
        val info = ServiceFactory.getInstance().createInstance(ReportInfo::class.java)
        assertFalse(info.isValid)
        info.setReportEnabled(true)
        assertTrue(ServiceFactory.getInstance().createInstance(ReportInfo::class.java).isValid)
        assertEquals(true, info.toJson().getBoolean("report_enabled"))
    }
}
