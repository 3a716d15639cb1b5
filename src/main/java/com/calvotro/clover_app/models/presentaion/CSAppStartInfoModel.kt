/*
 * Tracks launch counts and timestamps across app starts and stores them through
 * CSAppSharedPreferencesHelper. getAppStartInfoModel loads the saved model or creates a new one.
 * It then calls onAppStart, which updates the counters and saves the model, so each call counts as
 * one launch.
 */
package com.calvotro.clover_app.models.presentaion

import android.content.Context
import android.util.Log
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper

// App启动信息
// @property appUpdateLaunchTimes 更新后累计启动次数
// @property appInstallLaunchTimes 历史累计启动次数
// @property appInstallTimeStamp 初次启动APP时间
// @property appLastUpdateTimeStamp 更新到当前版本时间
data class CSAppStartInfoModel(var lastVersionCode: Int = 0,
                               var appUpdateLaunchTimes: Int = 0,
                               var appInstallLaunchTimes: Int = 0,
                               var appInstallTimeStamp: Long = System.currentTimeMillis(),
                               var appLastUpdateTimeStamp: Long = 0,
) {

    companion object {
        /**
         * Call this once per launch, because onAppStart always increments the counters and saves.
         */
        fun getAppStartInfoModel(context: Context, lastVersionCode: Int): CSAppStartInfoModel {
            val res = CSAppSharedPreferencesHelper.getAppStartInfoModel(context)
                ?: CSAppStartInfoModel(lastVersionCode = lastVersionCode)
            Log.d("PresentationHistory", "getAppStartInfoModel: $res")
            res.onAppStart(context, lastVersionCode)
            return res
        }

        fun saveModel(context: Context, model: CSAppStartInfoModel) {
            CSAppSharedPreferencesHelper.saveAppStartInfo(context, model)
        }
    }

    fun onAppStart(context: Context, lastVersionCode: Int) {
        // Only a higher code counts as an update. For example, stored 5 and current 6 resets
        // appUpdateLaunchTimes to 0, and the increment below then makes it 1.
        if (lastVersionCode > this.lastVersionCode) {
            this.lastVersionCode = lastVersionCode
            appUpdateLaunchTimes = 0
            appLastUpdateTimeStamp = System.currentTimeMillis()
            CSAppSharedPreferencesHelper.clearFromUpdateUpdateTriggerTime(context)
        }
        appInstallLaunchTimes += 1
        appUpdateLaunchTimes += 1
        saveModel(context, this)
    }

}
