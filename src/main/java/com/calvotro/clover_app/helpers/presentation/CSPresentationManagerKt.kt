/*
 * Decides whether a presentation item may be shown by testing condition models against the item's
 * history and the app state held by CSPresentationManager. isConditionValid checks each non-null
 * rule in turn and returns false at the first failure, so a model whose rule fields are all null
 * passes. isConditionPassed is the entry point for items: it ORs the models in raw_conditions when
 * that list is present, and otherwise calls isConditionValid. The three private helpers read
 * install, update or session trigger counts from the manager and pass when any listed trigger
 * meets a given comparison. Some rules read the clock, installed packages, the time zone or a
 * random draw, so two calls with the same history can disagree.
 */
package com.calvotro.clover_app.helpers.presentation

import android.util.Log
import com.calvotro.clover_app.helpers.AppPackageHelper
import com.calvotro.clover_app.helpers.CSLogHelper
import com.calvotro.clover_app.helpers.isLocaleValid
import com.calvotro.clover_app.helpers.millsToSeconds
import com.calvotro.clover_app.models.presentaion.CSPresentationConditionsModel
import com.calvotro.clover_app.models.presentaion.CSPresentationHistoryModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel
import java.util.TimeZone
import kotlin.random.Random

/**
 * Checks run in source order with an early return, so the random pv_percent draw at the end
 * happens only when every other rule has passed. History counters and timestamps come from
 * `history`, while launch counts, install and update times and version come from
 * CSPresentationManager.currentAppStartInfo.
 */
fun CSPresentationConditionsModel.isConditionValid(history: CSPresentationHistoryModel): Boolean {

    // Sub-conditions are OR-ed: one passing child is enough. An empty list leaves the flag false
    // and fails the whole model.
    this.sub_conditions?.let { subConditions ->
        var sub_conditionCanShow = false
        for (it in subConditions) {
            if(it.isConditionValid(history)){
                sub_conditionCanShow = true
                break
            }
        }
        if(!sub_conditionCanShow){
            return false
        }
    }

    // A limit of 0 means no cap. Otherwise the show count must stay below the limit: with a limit
    // of 3, a count of 2 passes and 3 fails.
    this.from_install_max_show_times?.let {
        if(it != 0 && history.times_from_install >= it){
            return false
        }
    }

    // Reads the same times_from_install counter as the check above, so whichever of the two limits
    // is lower decides.
    this.from_install_max_present_times?.let {
        if(it != 0 && history.times_from_install >= it){
            return false
        }
    }

    this.from_update_max_show_times?.let {
        if(it != 0 && history.times_from_update >= it){
            return false
        }
    }

    this.from_update_max_present_times?.let {
        if(it != 0 && history.times_from_update >= it){
            return false
        }
    }

    // Dismissal caps follow the same rules as the show caps: 0 disables the check, and reaching
    // the limit fails.
    this.from_install_max_dismiss_times?.let {
        if(it != 0 && history.dismiss_times_from_install >= it){
            return false
        }
    }

    this.from_update_max_dismiss_times?.let {
        if(it != 0 && history.dismiss_times_from_update >= it){
            return false
        }
    }

    // Needs at least `it` launches since the last dismissal. With 10 launches, a dismissal at
    // launch 7 and it = 5, the gap is 3 and the check fails. There is no zero bypass here, but 0
    // passes whenever the gap is not negative.
    this.from_last_dismiss_launch_times?.let {
        if(CSPresentationManager.currentAppStartInfo.appInstallLaunchTimes - history.last_dismiss_app_launch_times < it){
            return false
        }
    }

    // Each listed group must pass on its own, and each uses that group's history, not this item's.
    this.from_last_dismiss_groups_launch_times?.forEach { (groupName, minLaunchTimes) ->
        val groupHistory = CSPresentationManager.getHistory(groupName)
        if(CSPresentationManager.currentAppStartInfo.appInstallLaunchTimes - groupHistory.last_dismiss_app_launch_times < minLaunchTimes){
            return false
        }
    }

    // Intervals are in seconds, because millsToSeconds converts the elapsed milliseconds. With an
    // interval of 3600 and a dismissal 1800 seconds ago, the check fails. It passes once the
    // elapsed time equals the interval.
    this.from_last_dismiss_groups_interval?.forEach { (groupName, intervalTime) ->
        val groupHistory = CSPresentationManager.getHistory(groupName)
        val diff = millsToSeconds(System.currentTimeMillis() - groupHistory.last_dismiss)
        if(intervalTime > diff){
            return false
        }
    }

    this.from_last_present_groups_interval?.forEach { (groupName, intervalTime) ->
        val groupHistory = CSPresentationManager.getHistory(groupName)
        val diff = millsToSeconds(System.currentTimeMillis() - groupHistory.last_present)
        if(intervalTime > diff){
            return false
        }
    }


    // The four interval checks below work the same way, each measuring from a different timestamp:
    // install time, last dismiss, last present or last update.
    this.from_install_interval?.let {
        if(it > millsToSeconds(System.currentTimeMillis() - CSPresentationManager.currentAppStartInfo.appInstallTimeStamp)){
            return false
        }
    }

    this.from_last_dismiss_interval?.let {
        if(it > millsToSeconds(System.currentTimeMillis() - history.last_dismiss)){
            return false
        }
    }

    this.from_last_present_interval?.let {
        if(it > millsToSeconds(System.currentTimeMillis() - history.last_present)){
            return false
        }
    }

    this.from_update_interval?.let {
        if(it > millsToSeconds(System.currentTimeMillis() - CSPresentationManager.currentAppStartInfo.appLastUpdateTimeStamp)){
            return false
        }
    }

    // Minimum launch counts are inclusive: a value of 5 passes from the fifth launch onward.
    this.from_install_launch_times?.let {
        if(CSPresentationManager.currentAppStartInfo.appInstallLaunchTimes < it){
            return false
        }
    }

    this.from_update_launch_times?.let {
        if(CSPresentationManager.currentAppStartInfo.appUpdateLaunchTimes < it){
            return false
        }
    }

    // A trigger map passes if any one trigger in it meets the comparison. A null or empty map
    // fails. The field without a suffix compares with >=, the same as the _gt_or_eq field.
    this.from_install_trigger_times?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT}){
            return false
        }
    }

    this.from_install_trigger_times_gt?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT > targetT}){
            return false
        }
    }

    this.from_install_trigger_times_gt_or_eq?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT}){
            return false
        }
    }

    this.from_install_trigger_times_lt?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT < targetT}){
            return false
        }
    }

    this.from_install_trigger_times_lt_or_eq?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT <= targetT}){
            return false
        }
    }

    this.from_install_trigger_times_eq?.let { trigger_times ->
        if(!isFromInstallTriggerValid(trigger_times){ currentT, targetT -> currentT == targetT}){
            return false
        }
    }

    // The session variants compare counts taken from the current session only, with the same
    // any-one-trigger rule.
    this.current_session_trigger_times?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT}){
            return false
        }
    }

    this.current_session_trigger_times_gt_or_eq?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT}){
            return false
        }
    }

    this.current_session_trigger_times_gt?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT > targetT}){
            return false
        }
    }

    this.current_session_trigger_times_lt?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT < targetT}){
            return false
        }
    }

    this.current_session_trigger_times_lt_or_eq?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT <= targetT}){
            return false
        }
    }

    this.current_session_trigger_times_eq?.let { trigger_times ->
        if(!isCurrentSessionTriggerValid(trigger_times){ currentT, targetT -> currentT == targetT}){
            return false
        }
    }

    // The update variants compare counts the manager keeps since the last update.
    this.from_update_trigger_times?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT }){
            return false
        }
    }

    this.from_update_trigger_times_gt_or_eq?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT >= targetT }){
            return false
        }
    }

    this.from_update_trigger_times_gt?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT > targetT }){
            return false
        }
    }

    this.from_update_trigger_times_lt?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT < targetT }){
            return false
        }
    }

    this.from_update_trigger_times_lt_or_eq?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT <= targetT }){
            return false
        }
    }

    this.from_update_trigger_times_eq?.let { trigger_times ->
        if(!isFromUpdateTriggerValid(trigger_times){ currentT, targetT -> currentT == targetT }){
            return false
        }
    }

    // Needs more than `gapTimes` new triggers since the last shown count. With a last count of 3 and gapTimes =
    // 2, a trigger count of 5 fails and 6 passes.
    this.from_install_trigger_gap_times?.let { times ->
        times.forEach { (triggerName, gapTimes) ->
            val lastShowTimes = CSPresentationManager.getTriggerTime(triggerName)
            if(lastShowTimes <= history.last_show_trigger_times + gapTimes){
                return false
            }
        }
    }

    // Like the install gap above, but the baseline is the session count recorded at the last
    // present, not the history value. With a baseline of 2 and gapTimes = 3, a count of 5 fails
    // and 6 passes.
    this.current_session_trigger_gap_times?.let {  trigger ->
        trigger.forEach { (triggerName, gapTimes) ->
            val lastPresentTimes = CSPresentationManager.getCurrentSessionLastPresentTriggerTimes(triggerName)
            val triggerTimes = CSPresentationManager.getCurrentSessionTriggerTime(triggerName)
            Log.d("PresentationHistory", "trigger_gap lastTime: $lastPresentTimes currentTime: $triggerTimes -> ${if (gapTimes != 0) triggerTimes % gapTimes else triggerTimes}")
            if(triggerTimes <= lastPresentTimes + gapTimes){
                return false
            }
        }
    }

    // Matches the version code as a string, so list entries must be exact decimal strings.
    this.on_bundle_versions?.let {
        if(!it.contains(CSPresentationManager.currentAppStartInfo.lastVersionCode.toString())){
            return false
        }
    }

    // A limit that does not parse as an Int skips the check instead of failing it.
    this.bundle_version_gt_or_eq?.let { versionLimit ->
        versionLimit.toIntOrNull()?.let {
            if(CSPresentationManager.currentAppStartInfo.lastVersionCode < it){
                return false
            }
        }
    }

    this.bundle_version_lt_or_eq?.let { versionLimit ->
        versionLimit.toIntOrNull()?.let {
            if(CSPresentationManager.currentAppStartInfo.lastVersionCode > it){
                return false
            }
        }
    }

    // Fails if any listed entry is reported as installed.
    this.ignore_schemes?.let {
        for (schemeItem in it) {
            AppPackageHelper.isAppInstalled(CSPresentationManager.context, schemeItem).let {
                if (it) {
                    return false
                }
            }
        }
    }

    // Every listed entry must be reported as installed. The first one missing fails the check.
    this.schemes?.let {
        for (schemeItem in it) {
            AppPackageHelper.isAppInstalled(CSPresentationManager.context, schemeItem).let {
                if (!it) {
                    return false
                }
            }
        }
    }

    this.timezones?.let {
        // rawOffset is the standard offset in milliseconds and ignores daylight saving, so UTC+2
        // is matched as 7200 all year.
        val currentOffset = TimeZone.getDefault().rawOffset / 1000L
        if (!it.contains(currentOffset)) {
            return false
        }
    }

    CSLogHelper.debugLog("isConditionValid") { "contains_in_global_variables: "+ this.contains_in_global_variables }
    this.contains_in_global_variables?.let {
        val appStateInfo = CSPresentationManager.loadAppStateInfo()
        CSLogHelper.debugLog("isConditionValid") { "AppStateInfo:${appStateInfo.toString()} user_variant:${it.user_variant}" }

        // fails when none of the required variants is held by the user
        if(it.user_variant?.intersect(appStateInfo.user_varient)?.isEmpty() == true){
            return false
        }
    }

    // Locale matching is done entirely by the isLocaleValid extension on the list.
    this.locales?.let {
        if(!it.isLocaleValid()){
            return false
        }
    }

    // The list must contain the exact lowercase string "android".
    this.devices?.let {
        if(!it.contains("android")){
            return false
        }
    }

    this.avaliable_to?.let {
        // Both bounds are Unix seconds and inclusive: equal to the current second still passes.
        if(it.toLong() < System.currentTimeMillis()/1000){
            return false
        }
    }

    this.avaliable_from?.let {
        if(it.toLong() > System.currentTimeMillis()/1000){
            return false
        }
    }

    // The whole check is skipped when no provider is set or the provider returns null.
    this.localVariables?.let { localVariables ->
        CSPresentationManager.getLocalVariablesMap?. let { getLocalVariables ->
            getLocalVariables.invoke()?.let { localMap ->
                Log.d("isConditionValid", "in localVariables $localMap - ${this.localVariables}")

                localVariables.forEach { (key, value) ->
                    Log.d("isConditionValid", "localVariables: $key - $value")
                    localMap.forEach { (localMapKey, intValue) ->
                        Log.d("isConditionValid", "localMap: ${localMapKey} - $intValue")
                        // the key suffix after the local variable name selects the comparison
                        if(key.startsWith(localMapKey) && localMap.keys.none { it.length > localMapKey.length && key.startsWith(it) }){
                            val type = key.substringAfter(localMapKey)
                            when(type){
                                "s" -> {
                                    // The "s" suffix expects a JSON array of ints and needs the
                                    // local value to be one of them.
                                    if(!value.asJsonArray.map { it.asInt }.contains(intValue)){
                                        return false
                                    }
                                }
                                "_gt" -> {
                                    if(!(intValue > value.asInt)){
                                        return false
                                    }
                                }
                                "_lt" -> {
                                    if(!(intValue < value.asInt)){
                                        return false
                                    }
                                }

                                "_gt_or_eq" -> {
                                    if(!(intValue >= value.asInt)){
                                        return false
                                    }
                                }

                                "_lt_or_eq" -> {
                                    if(!(intValue <= value.asInt)){
                                        return false
                                    }
                                }

                                else -> return false
                            }
                        }
                    }

                }
            }

        }
    }

    this.pv_percent?.let {
        // Passes when the percent is at least a draw from 0 to 99. A value of 100 always passes,
        // and 30 passes on draws 0 to 30, which is 31 chances in 100.
        if(it.toInt() < Random.nextInt(0,100)){
            return false
        }
    }

    return true
}

/**
 * Items that carry raw_conditions are judged only by those models, and their own rule fields are
 * not checked.
 */
fun CSPresentationItemModel.isConditionPassed(history: CSPresentationHistoryModel): Boolean{
    this.raw_conditions?.let { legacyCodition ->
        legacyCodition.forEach {
            if(it.isConditionValid(history)){
                return true
            }
        }
        return false
    }

    return isConditionValid(history)
}

/**
 * Reads each trigger's total count since install and returns true at the first one the comparison
 * accepts, called as (current, target).
 */
private fun isFromInstallTriggerValid(trigger_times: Map<String, Int>?, condition: (Int, Int) -> Boolean):Boolean{

    trigger_times?.let {
        it.forEach { (triggerName, targetTimes) ->
            val trigger = CSPresentationManager.getTriggerTime(triggerName)
            if(condition.invoke(trigger,  targetTimes)){
                return true
            }
        }

    }

    return false
}

/**
 * Same any-one-trigger rule, using counts since the last update.
 */
private fun isFromUpdateTriggerValid(trigger_times: Map<String, Int>?, condition: (Int, Int) -> Boolean):Boolean{
    trigger_times?.let {
        it.forEach { (triggerName, targetTimes) ->
            val trigger = CSPresentationManager.getFromUpdateTriggerTime(triggerName)
            if(condition.invoke(trigger,  targetTimes)){
                return true
            }
        }

    }
    return false
}

/**
 * Same any-one-trigger rule, using counts from the current session.
 */
private fun isCurrentSessionTriggerValid(trigger_times: Map<String, Int>?, condition: (Int, Int) -> Boolean):Boolean{
    trigger_times?.let {
        it.forEach { (triggerName, targetTimes) ->
            val trigger =CSPresentationManager.getCurrentSessionTriggerTime(triggerName)
            if(condition.invoke(trigger,  targetTimes)){
                return true
            }
        }

    }
    return false
}
