/*
 * Tests two generations of pattern lock, each hosted by an app subclass. v1 activities get only
 * ARG_MODE and store the pattern under "password". v2 activities also get ARG_CUSTOM_KEY and store
 * under that key, leaving "password" empty. Each test sets a pattern by drawing it twice in
 * STATE_NEW, then reopens in STATE_CONFIRM and draws a wrong pattern and then the right one. v1
 * reports the failure as a toast and v2 reports it in text_error. draw converts cell indices into
 * touch events on the lock view's 3x3 grid. storedPattern reads the SharedPreferences file named
 * after CSLocusPassWordView, where a pattern is kept as comma-joined cell indices.
 */
package com.calvotro.clover_app.lock

import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calvotro.clover_app.R
import com.calvotro.clover_app.ui.activity.CSBaseLockActivity
import com.calvotro.clover_app.ui.fragment.CSFingerUnLockFragment
import com.calvotro.clover_app.ui.fragment.LockFragment
import com.calvotro.clover_app.views.CSLocusPassWordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowToast

/** The library's lock screens as an app hosts them: its own subclass of each abstract activity. */
class AppLockActivity : CSBaseLockActivity()

/**
 * The v2 screen, which takes a custom key and shows CSGestureLockFragment when unlocking.
 */
class AppLockActivity2 : CSBaseLockActivity2()

/**
 * Pattern lock v1 and v2: a pattern set by drawing it twice, then unlock with a wrong and the right
 * pattern. The device has no biometrics, so the fingerprint screen gives way to the pattern.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PatternLockTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** This device can't authenticate with biometrics. */
    @Before
    fun noBiometrics() {
        // Runs before each test, so every lock screen in both tests sees biometrics as
        // unavailable.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    /** Draws through the given points (0-8, row by row) with the touch events a finger makes. */
    private fun draw(view: View, vararg points: Int) {
        // Idles first so that pending layout and posted work have finished before the view's size
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The grid is a square of three cells on the shorter side, centred in the view. For a 900
        // x 1200 view the cell is 300, left is 0 and top is 150. Point 5 (row 1, column 2) then
        // lands at x = 0 + 600 + 150 = 750 and y = 150 + 300 + 150 = 600.
        val cell = minOf(view.width, view.height) / 3f
        val left = (view.width - cell * 3) / 2
        val top = (view.height - cell * 3) / 2
        // All events share this down time, and each point's event time is one millisecond later
        // than the one before.
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                left + cell * (p % 3) + cell / 2, top + cell * (p / 3) + cell / 2, 0))
        }
        // The UP event ends the stroke. Its coordinates are not the centre of any cell.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + points.size, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lockIntent(cls: Class<*>, mode: Int, key: String? = null) =
        Intent(app, cls).putExtra(CSBaseLockActivity.ARG_MODE, mode).putExtra(CSBaseLockActivity2.ARG_CUSTOM_KEY, key)

    private fun storedPattern(key: String) =
        app.getSharedPreferences(CSLocusPassWordView::class.java.name, Context.MODE_PRIVATE).getString(key, "")

    @Test
    fun v1_setTwiceThenConfirm_fingerprintFallsBackToPattern() {
        val results = mutableListOf<Boolean>()
        val setup = Robolectric.buildActivity(AppLockActivity::class.java, lockIntent(AppLockActivity::class.java, LockFragment.STATE_NEW)).setup().get()
        setup.setOnSetLockListener { results += it }
        val lockView = setup.findViewById<View>(R.id.lock_view)
        // 0,1,2,5 runs across the top row and then down to the middle right cell.
        draw(lockView, 0, 1, 2, 5)
        assertEquals(app.getString(R.string.lock_draw_again), setup.findViewById<TextView>(R.id.lock_title).text)
        draw(lockView, 0, 1, 2, 5)
        // The listener fires once, with true, only after the second drawing matches the first.
        assertEquals(listOf(true), results)
        // The stored form is the cell indices joined by commas, in drawing order.
        assertEquals("0,1,2,5", storedPattern("password"))

        // setting a pattern switched fingerprint on; this device can't authenticate, so the pattern shows
        assertFalse(CSFingerUnLockFragment.isBiometricSuccess(app))
        results.clear()
        val unlock = Robolectric.buildActivity(AppLockActivity::class.java, lockIntent(AppLockActivity::class.java, LockFragment.STATE_CONFIRM)).setup().get()
        // With biometrics unavailable, no fingerprint fragment is added and the pattern fragment
        // is shown instead.
        assertNull(unlock.supportFragmentManager.findFragmentByTag(CSBaseLockActivity.FRAGMENT_TAG_FINGER))
        assertTrue(unlock.supportFragmentManager.findFragmentByTag(CSBaseLockActivity.FRAGMENT_TAG_LOCK) is LockFragment)
        unlock.setOnSetLockListener { results += it }
        val unlockView = unlock.findViewById<View>(R.id.lock_view)
        // 0,4,8 is the main diagonal, which does not match 0,1,2,5, so the listener stays silent.
        draw(unlockView, 0, 4, 8)
        assertEquals(app.getString(R.string.lock_confirm_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(results.isEmpty())
        draw(unlockView, 0, 1, 2, 5)
        assertEquals(listOf(true), results)
        assertEquals(app.getString(R.string.lock_confirm_ok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun v2_setTwiceThenConfirm_underCustomKey() {
        var successes = 0
        // STATE_NEW comes from CSBaseLockFragment here, not LockFragment, and "diary" is the key
        // the pattern is stored under.
        val setup = Robolectric.buildActivity(AppLockActivity2::class.java, lockIntent(AppLockActivity2::class.java, CSBaseLockFragment.STATE_NEW, "diary")).setup().get()
        setup.setOnSetLockListener(object : OnSetLockListener {
            override fun onSuccess() { successes++ }
        })
        val lockView = setup.findViewById<View>(R.id.lock_view)
        draw(lockView, 6, 4, 2)
        assertEquals(app.getString(R.string.lock_draw_again), setup.findViewById<TextView>(R.id.lock_title).text)
        draw(lockView, 6, 4, 2)
        assertEquals(1, successes)
        // kept under the caller's key, the default pattern untouched
        assertEquals("6,4,2", storedPattern("diary"))
        assertEquals("", storedPattern("password"))

        // biometrics switched on for this key, but unavailable: the pattern shows
        CSBaseLockActivity2.setBiometricEnable(app, "diary", true)
        successes = 0
        val unlock = Robolectric.buildActivity(AppLockActivity2::class.java, lockIntent(AppLockActivity2::class.java, CSBaseLockFragment.STATE_CONFIRM, "diary")).setup().get()
        assertNull(unlock.supportFragmentManager.findFragmentByTag(CSBaseLockActivity2.FRAGMENT_TAG_FINGER))
        assertTrue(unlock.supportFragmentManager.findFragmentByTag(CSBaseLockActivity2.FRAGMENT_TAG_LOCK) is CSGestureLockFragment)
        unlock.setOnSetLockListener(object : OnSetLockListener {
            override fun onSuccess() { successes++ }
        })
        val unlockView = unlock.findViewById<View>(R.id.lock_view)
        draw(unlockView, 6, 4, 8)
        // v2 shows the failure in its text_error view rather than in a toast.
        assertEquals(app.getString(R.string.lock_confirm_failed), unlock.findViewById<TextView>(R.id.text_error).text)
        assertEquals(0, successes)
        draw(unlockView, 6, 4, 2)
        assertEquals(1, successes)
    }
}
