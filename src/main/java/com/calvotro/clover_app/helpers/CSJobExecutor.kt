/*
 * Runs a caller-supplied job on a pooled background thread and hands its result to a callback on
 * the main thread, optionally covering the screen with a loading popup meanwhile. A second pooled
 * task waits `dialogDelayMills` and shows the popup only if the job is still running. When the job
 * ends, the finishing code keeps the popup up until `dialogMinDisplayMills` have passed since it
 * appeared, then delivers the result and dismisses it. The two tasks and the popup's dismiss
 * listener coordinate through flags and a timestamp captured as locals in `executeJob`.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.calvotro.clover_app.CSPopupWindow
import com.calvotro.clover_app.R
import java.util.concurrent.Future

object CSJobExecutor {
    const val TAG = "CSJobExecutor"

    /**
     * `onFinished` always runs on the main thread and receives null when the job threw, returned
     * null or was cancelled by dismissing the popup early. A null `failureHintText` suppresses the
     * failure toasts.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> executeJob(
        context: Activity,
        job: () -> T,
        onFinished: ((T?) -> Unit)? = null,
        loadingHintText: String = context.getString(R.string.cs_job_loading_hint),
        failureHintText: String? = context.getString(R.string.cs_job_loading_failed),
        dialogDelayMills: Long = 500L,
        dialogMinDisplayMills: Long = 1000L
    ) {
        // A zero minimum display time turns the popup off entirely; the delay task then only logs.
        val isNeedLoadingDialog = dialogMinDisplayMills != 0L
        var isShowingDialog = false
        var isManualCanceled = false
        var isFinishDelivered = false
        var dialogStartTimestamp = 0L
        var popWnd: CSPopupWindow? = null
        var result: T? = null

        val mainThreadInstance = CSThreadpoolHelper.getMainThreadInstance()

        var dialogDelayJob: Future<*>? = null
        val backgroundJob = CSThreadpoolHelper.getInstance().submit {
            try {
                CSLogHelper.debugLog(TAG) { "bg | job start" }
                result = job()
            } catch (e: Exception) {
                CSLogHelper.debugLog(TAG) { "bg | job threw exception:${e.stackTraceToString()}" }
                mainThreadInstance.execute {
                    // Clears any result so the callback later receives null after a failure.
                    result = null
                    CSLogHelper.debugLog(TAG) { "main | job exception toast" }
                    // error and callback null
                    failureHintText?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    }
                }
            } finally {
                val isSuccess = result != null
                // dismiss dialog here
                if (isNeedLoadingDialog) {
                    CSLogHelper.debugLog(TAG) { "bg | job finish success:$isSuccess, isNeedLoadingDialog:$isNeedLoadingDialog, isShowing:$isShowingDialog" }
                    // `dialogStartTimestamp` stays 0 if the delay task has not stamped it yet, so
                    // the subtraction is hugely negative and there is no wait. Otherwise, with a
                    // 1000 ms minimum and a job ending 300 ms after the popup appeared, this gives
                    // 700 ms of extra wait.
                    val restDialogMills = dialogMinDisplayMills - (System.currentTimeMillis() - dialogStartTimestamp)
                    if (restDialogMills > 0L) {
                        CSLogHelper.debugLog(TAG) { "bg | job finish keep dialog showing for another ${restDialogMills}ms" }
                        try {
                            // Dismissing the popup cancels this task with interruption, which ends
                            // the wait early.
                            Thread.sleep(restDialogMills)
                        } catch (e: InterruptedException) {
                            CSLogHelper.debugLog(TAG) { "bg | job finish wait interrupted" }
                        }
                    }
                    mainThreadInstance.execute {
                        CSLogHelper.debugLog(TAG) { "main | job finish success:$isSuccess, dismiss dialog after ${dialogMinDisplayMills}ms, isManualCanceled: $isManualCanceled" }
                        // Marks delivery so a popup show that is still queued on the main thread
                        // is skipped.
                        isFinishDelivered = true
                        // After an early dismiss the popup is already gone, so only a null result
                        // is delivered.
                        if (isManualCanceled) {
                            onFinished?.invoke(null)
                        } else {
                            onFinished?.invoke(result)
                            if (popWnd?.isShowing == true) {
                                popWnd?.dismiss()
                            }
                        }
                    }
                } else {
                    // Without a popup there is no minimum time to honour, so the result is posted
                    // at once.
                    mainThreadInstance.execute {
                        onFinished?.invoke(result)
                    }
                }
            }
        }

        dialogDelayJob = CSThreadpoolHelper.getInstance().submit {
            CSLogHelper.debugLog(TAG) { "bg | dialogDelayJob start" }
            Thread.sleep(dialogDelayMills)
            CSLogHelper.debugLog(TAG) { "bg | dialogDelayJob delayed ${dialogDelayMills}ms" }
            dialogStartTimestamp = System.currentTimeMillis()
            // A job that finished within the delay never gets a popup.
            if (backgroundJob.isDone) {
                CSLogHelper.debugLog(TAG) { "bg | job already done, do not show dialog" }
                return@submit
            }

            if (isNeedLoadingDialog) {
                mainThreadInstance.execute{
                    if (isFinishDelivered) return@execute
                    CSLogHelper.debugLog(TAG) { "main | show dialog" }
                    val loadingView = LayoutInflater.from(context).inflate(R.layout.cs_include_window_job, null)
                    loadingView.findViewById<TextView>(R.id.text_title)?.text = loadingHintText
                    // The empty listener consumes taps so they do not reach views behind the
                    // full-screen popup.
                    loadingView.setOnClickListener {
                        //intercept touch event
                    }
                    popWnd = CSPopupWindow(context).apply {
                        this.contentView = loadingView
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                        isTouchable = true
                        isFocusable = true
                        isOutsideTouchable = false
                        setOnDismissListener {
                            // A dismiss counts as a manual cancel only before the minimum time has
                            // elapsed. For example, with a 1000 ms minimum and a dismiss after 400
                            // ms, 600 > 0 gives true. The dismiss from the finishing code comes
                            // after its wait, so it normally gives false.
                            isManualCanceled = dialogMinDisplayMills - (System.currentTimeMillis() - dialogStartTimestamp) > 0L
                            CSLogHelper.debugLog(TAG) { "main | dialog dismiss, isManualCanceled: $isManualCanceled"  }

                            if (isManualCanceled) {
                                failureHintText?.let {
                                    Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                                }
                            }
                            isShowingDialog = false
                            // Interrupts the job and the delay task; `Future.cancel` has no effect
                            // on a task that has already completed.
                            backgroundJob.cancel(true)
                            dialogDelayJob?.cancel(true)
                        }
                        showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
                    }
                    isShowingDialog = true
                }
            } else {
                CSLogHelper.debugLog(TAG) { "bg | not need show dialog" }
            }
        }
    }
}
