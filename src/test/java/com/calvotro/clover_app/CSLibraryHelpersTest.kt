/*
 * Robolectric tests that drive clover_app's helper objects through their public calls, against a
 * plain Application and a bare Activity. Each test starts from freshly initialised preferences and
 * builds HonoredModel data from JSON with Gson. The tests then check stored state, toasts,
 * permission requests, written files and computed dates. Work that ends on another thread is
 * awaited with AppHost.settle and a condition before asserting.
 */
package com.calvotro.clover_app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.CSIOHelper
import com.calvotro.clover_app.helpers.CSJobExecutor
import com.calvotro.clover_app.helpers.CSPermissionHelper
import com.calvotro.clover_app.helpers.CSTimeHelper.toCalendar
import com.calvotro.clover_app.helpers.CSTimeHelper.toGMTCalendar
import com.calvotro.clover_app.helpers.CSTimeHelper.toLocalDate
import com.calvotro.clover_app.helpers.CSTimeHelper.toLocalDateTime
import com.calvotro.clover_app.helpers.CSWeekHelper
import com.calvotro.clover_app.helpers.PermissionManager
import com.calvotro.clover_app.helpers.ZipHelper
import com.calvotro.clover_app.helpers.locationPermission
import com.calvotro.clover_app.helpers.notificationPermission
import com.calvotro.clover_app.models.HonoredModel
import com.calvotro.jewel.AppHost
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** clover_app's helpers that an app calls itself, each through its public call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSLibraryHelpersTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // the preference cache is process-wide; this test's preferences start empty
        CSAppSharedPreferencesHelper.initPreferences(app)
        // setup() takes the activity through create, start and resume, so it can show toasts and
        // views and record permission requests.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Only the fields written in each JSON string are filled; the rest of the model keeps Gson's
     * defaults.
     */
    private fun honored(json: String) = Gson().fromJson(json, HonoredModel::class.java)

    @Test
    fun badgeCountsUntilCleared() {
        val model = honored("""{"badge":{"timestamp":2000,"num":3}}""")
        assertEquals(3, BadgeController.getBadgeNum(app, model))
        // Clearing is tied to the timestamp: after clearing 2000 the same model counts 0, but a
        // badge with timestamp 3000 counts its num of 5 again.
        BadgeController.clearCurrentBadge(app, 2000)
        assertEquals(0, BadgeController.getBadgeNum(app, model))
        assertEquals(5, BadgeController.getBadgeNum(app, honored("""{"badge":{"timestamp":3000,"num":5}}""")))
    }

    @Test
    fun appStaysLockedUntilItsUnlockTaskIsDone() {
        val model = honored("""{"unlock":[{"name":"Share","lock":1,"bundle_id":"com.example.partner"}]}""")
        assertFalse(UnLockCheckController.isAppUnLocked(app))
        assertEquals("Share", UnLockCheckController.getLockEntity(app, model).name)
        // Looking up the lock entity returns the lock-1 task without unlocking the app; only
        // setAppUnLocked unlocks it.
        assertFalse(UnLockCheckController.isAppUnLocked(app))

        // the task done: the caller records it
        UnLockCheckController.setAppUnLocked(app)
        UnLockCheckController.showSuccessHint(app)
        assertTrue(UnLockCheckController.isAppUnLocked(app))
        // showSuccessHint shows the cs_unlock_success string as a toast.
        assertEquals(app.getString(R.string.cs_unlock_success), ShadowToast.getTextOfLatestToast())

        // a lock-2 partner app installed: no task is offered
        val partner = honored("""{"unlock":[{"name":"Get","lock":2,"bundle_id":"com.example.partner"}]}""")
        // Robolectric's package manager now reports the partner package as installed, which makes
        // getLockEntity return null for the lock-2 entry.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.partner" })
        assertNull(UnLockCheckController.getLockEntity(app, partner))
    }

    @Test
    fun jobResultReachesTheMainThreadAndAFailureShowsItsHint() {
        var result: String? = "pending"
        // The value returned by the job lambda reaches the callback; settle waits until the
        // callback has replaced "pending".
        CSJobExecutor.executeJob(activity, { "done" }, { result = it })
        AppHost.settle { result != "pending" }
        assertEquals("done", result)

        var failed: String? = "pending"
        // A throwing job hands the callback null and shows failureHintText as a toast, so the wait
        // covers both.
        CSJobExecutor.executeJob<String>(activity, { throw IllegalStateException("offline") }, { failed = it }, failureHintText = "Try again")
        AppHost.settle { failed != "pending" && ShadowToast.getTextOfLatestToast() != null }
        assertNull(failed)
        assertEquals("Try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun permissionHelperRequestsOnceBannersAndLimitsChecks() {
        // true means a request was made: exactly the one permission, with request code 7, is
        // recorded on the shadow activity.
        assertTrue(CSPermissionHelper.checkPermission(activity, Manifest.permission.CAMERA, "Needed to scan", 7))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(7, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Once the permission is granted, the same check returns false.
        assertFalse(CSPermissionHelper.checkPermission(activity, Manifest.permission.CAMERA, "Needed to scan", 7))

        assertTrue(CSPermissionHelper.shouldCheckPermissionWithTimeLimit(app, Manifest.permission.CAMERA, 3600))
        // The first check within the 3600 limit returns true and a second right after returns
        // false, so the time of the first check is kept between calls.
        assertFalse(CSPermissionHelper.shouldCheckPermissionWithTimeLimit(app, Manifest.permission.CAMERA, 3600))

        CSPermissionHelper.showRequestPermissionsBanner(activity, null, "Allow reminders", "Turn on notifications")
        AppHost.settle { true }
        // The banner's title and text are looked up among the decor view's visible texts once
        // settle has let it appear.
        assertTrue(AppHost.visibleTexts(activity.window.decorView).containsAll(listOf("Allow reminders", "Turn on notifications")))
        CSPermissionHelper.closeRequestPermissionsBanner(activity)
        assertFalse(AppHost.visibleTexts(activity.window.decorView).contains("Allow reminders"))
    }

    @Test
    fun permissionCallbacksGetTheRequestResult() {
        var granted: Boolean? = null
        activity.notificationPermission { granted = it }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The result is passed by hand to PermissionManager with the request's own code and
        // permissions, as an activity's onRequestPermissionsResult would pass it.
        PermissionManager.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, granted)
        // a cancelled request has no results and grants nothing
        activity.notificationPermission { granted = it }
        val cancelled = shadowOf(activity).lastRequestedPermission
        // An empty results array, which Android gives for a cancelled request, makes the callback
        // receive false.
        PermissionManager.onRequestPermissionsResult(activity, cancelled.requestCode, cancelled.requestedPermissions, intArrayOf())
        assertEquals(false, granted)

        // location already granted: answered at once, nothing asked
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        activity.locationPermission { granted = it }
        assertEquals(true, granted)
        // assertSame shows that the last recorded request is still the cancelled one, so no new
        // request was made.
        assertSame(cancelled, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun imagesAreSavedAndSharedThroughTheFileProvider() {
        val image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        CSIOHelper.saveImage(image, "background", app)
        // Decoding the file that getImageInternalFile names for "background" gives back the saved
        // bitmap, 4 px wide.
        val saved = BitmapFactory.decodeFile(CSIOHelper.getImageInternalFile("background", app).path)
        assertEquals(4, saved.width)
        // dirSize of the folder holding the saved image is above zero.
        assertTrue(CSIOHelper.dirSize(CSIOHelper.getImageInternalFile("background", app).parentFile!!) > 0)

        val uri = CSIOHelper.getImageUri(app, image, "com.calvotro.watch.fileProvider")!!
        // The share Uri is built from the given FileProvider authority with the cache path and the
        // name share.png.
        assertEquals("content://com.calvotro.watch.fileProvider/cache/share.png", uri.toString())
        // Reading the Uri through the content resolver returns the shared bitmap, 3 px high.
        assertEquals(3, BitmapFactory.decodeStream(app.contentResolver.openInputStream(uri)).height)
    }

    @Test
    fun zipEntriesAreExtractedIntoFoldersTheZipDoesNotList() {
        val zip = java.io.File(app.filesDir, "intro.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("images/page1.txt"))
            it.write("first page".toByteArray())
        }
        // The zip holds only the file entry and no entry for images/, so unzip itself creates the
        // intro and images folders; the target path ends with a slash.
        ZipHelper.unzip(zip.path, app.filesDir.path + "/intro/")
        assertEquals("first page", java.io.File(app.filesDir, "intro/images/page1.txt").readText())
    }

    @Test
    fun weeksAndDatesFollowTheFirstDayOfWeek() {
        // 1 January 2021 is a Friday, so with Sunday-first weeks week 1 runs 27 December to 2
        // January. The last week, 26 December to 1 January, is then week 53.
        assertEquals(53, CSWeekHelper.getWeeksCountOfYear(2021, Calendar.SUNDAY))
        assertEquals(LocalDate.of(2021, 1, 3), CSWeekHelper.getDateFirstDayOfWeek(2021, 2, DayOfWeek.SUNDAY))
        // Week 2 runs from Sunday 3 to Saturday 9 January.
        assertEquals(LocalDate.of(2021, 1, 9), CSWeekHelper.getDateLastDayOfWeek(2021, 2, DayOfWeek.SUNDAY))
        // A week number past the year's last week, here 60, ends on 31 December.
        assertEquals(LocalDate.of(2021, 12, 31), CSWeekHelper.getDateLastDayOfWeek(2021, 60, DayOfWeek.SUNDAY))

        val monday = CSWeekHelper.getCalendarFirstDayOfWeek(2021, 10, Calendar.MONDAY)
        assertEquals(TimeZone.getTimeZone("GMT"), monday.timeZone)
        // With Monday-first weeks, week 1 is 28 December to 3 January, so week 10 starts 63 days
        // later, on Monday 1 March.
        assertEquals(listOf(2021, Calendar.MARCH, 1), listOf(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH)))
        // 3 January 2021 is a Sunday and opens week 2 when weeks start on Sunday.
        assertEquals(2, CSWeekHelper.getWeekNumber(LocalDate.of(2021, 1, 3).toCalendar(), Calendar.SUNDAY))

        val noon = LocalDateTime.of(2021, 3, 1, 12, 30)
        // A round trip through a Calendar keeps the date and the time to the minute.
        assertEquals(noon, noon.toCalendar().toLocalDateTime())
        assertEquals(LocalDate.of(2021, 3, 1), noon.toCalendar().toLocalDate())
        // The GMT calendar shows hour 12, the same wall-clock hour as the LocalDateTime.
        assertEquals(12, noon.toGMTCalendar().get(Calendar.HOUR_OF_DAY))
    }
}
