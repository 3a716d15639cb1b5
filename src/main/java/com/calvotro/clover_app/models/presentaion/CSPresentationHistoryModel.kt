/*
 * Keeps a per-presentation record of when it was last shown or dismissed, on which version and
 * launch, and how many times, stored through CSAppSharedPreferencesHelper. getModelByName loads a
 * saved record or builds a zeroed one. onPresent and onDismiss update the fields and save the
 * whole model right away. A caller should fetch the record with getModelByName before updating it,
 * so the counts build on the saved totals instead of starting again from zero.
 */
package com.calvotro.clover_app.models.presentaion

import android.content.Context
import android.util.Log

import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager

data class CSPresentationHistoryModel(
    val presentationName: String,
    var last_present: Long = 0,
    var last_dismiss:  Long = 0,
    var last_dismiss_app_launch_times: Int = 0,

    var times_from_update: Int = 0,
    var times_from_install: Int = 0,

    var dismiss_times_from_update: Int = 0,
    var dismiss_times_from_install: Int = 0,

    var last_show_version: Int = 0,
    var last_show_trigger_times: Int = 0,
    var foreground_times_while_presenting: Int = 0
) {
    fun onDismiss(context: Context) {
        last_dismiss = System.currentTimeMillis()
        // Stores the install launch count at the moment of dismissal, taken from the shared start
        // info in CSPresentationManager.
        last_dismiss_app_launch_times = CSPresentationManager.currentAppStartInfo.appInstallLaunchTimes
        // Both dismiss counters go up together. The update-scoped counter is never reset here.
        dismiss_times_from_update += 1
        dismiss_times_from_install += 1
        saveModel(context, this)
    }

    fun onPresent(context: Context) {
       onPresent(context, CSPresentationManager.currentAppStartInfo)
    }
    /**
     * Takes the start info explicitly, so a caller can pass a snapshot. last_show_version comes
     * from its lastVersionCode.
     */
    fun onPresent(context: Context, currentAppStartInfo: CSAppStartInfoModel) {
        last_present = System.currentTimeMillis()
        last_show_version = currentAppStartInfo.lastVersionCode
        // With no recorded trigger, last_show_trigger_times keeps its old value and nothing is
        // saved for the session.
        if (CSPresentationManager.lastTrigger != null) {
            last_show_trigger_times = CSAppSharedPreferencesHelper.getTriggerTime(context, CSPresentationManager.lastTrigger!!)
            CSAppSharedPreferencesHelper.saveCurrentSessionLastPresentTriggerTimes(CSPresentationManager.lastTrigger!!)
        }

        times_from_update += 1
        times_from_install += 1
        saveModel(context, this)
    }
    companion object {
        fun getModelByName(context: Context, presentationName: String): CSPresentationHistoryModel {
            // A missing record yields a model with all counters at zero. It is not stored until
            // onPresent or onDismiss saves it.
            val model = CSAppSharedPreferencesHelper.getPresentationHistory(context, presentationName) ?: CSPresentationHistoryModel(presentationName)
            Log.d("PresentationHistory", "getHistoryModel: $model")
            return model
        }

        fun deleteModelByName(context: Context, presentationName: String) {
            CSAppSharedPreferencesHelper.deletePresentationHistory(context, presentationName)
        }

        fun saveModel(context: Context, model: CSPresentationHistoryModel) {
            CSAppSharedPreferencesHelper.savePresentationHistory(context, model)
        }

        fun clearAll(context: Context) {
            CSAppSharedPreferencesHelper.clearPresentationHistory(context)
        }
    }
}
