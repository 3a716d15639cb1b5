/*
 * Ties analytics uploads to the app's foreground and background changes. On start it refreshes all
 * sessions and starts a 30-second timer, and each time that timer finishes it pushes data and
 * restarts itself. On stop it pushes once more and cancels the timer.
 */
package com.calvotro.clover_app.analytics

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationLifecycle : LifecycleObserver {

    // Pushes analytics data every 30 seconds while the app is in the foreground
    private val timer = object : CountDownTimer((30 * 1000).toLong(), 1000) {
        override fun onFinish() {
            CSAnalyticsStore.pushData(true)
            // Restarting from onFinish makes the countdown repeat until onAppBackground cancels
            // it.
            start()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        CSAnalyticsStore.pushData()
        timer.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppStart() {
        CSAnalyticsManager.updateAllSession()
        timer.start()
    }
}
