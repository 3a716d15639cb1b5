/*
 * Holds one condition set read from JSON, with every property nullable so that an absent key stays
 * null. Limits come in from_install, from_update and current_session variants. Trigger counts come
 * in plain, gt, gt_or_eq, lt, lt_or_eq and eq forms, each a separate map from a string key to a
 * threshold. Condition sets nest through sub_conditions.
 */
package com.calvotro.clover_app.models.presentaion

import com.google.gson.JsonElement

/**
 * One condition set of a presentation, parsed by Gson with the JSON keys as field names. Every
 * field is optional: isConditionValid skips the unset ones. Intervals are in seconds, and
 * avaliable_from/avaliable_to are Unix seconds.
 */
open class CSPresentationConditionsModel {
    /**
     * Nested condition sets of this same type, so a condition tree can be any depth.
     */
    var sub_conditions: List<CSPresentationConditionsModel>? = null

    var from_install_max_show_times: Int? = null
    var from_install_max_present_times: Int? = null
    var from_update_max_show_times: Int? = null
    var from_update_max_present_times: Int? = null
    var from_install_max_dismiss_times: Int? = null
    var from_update_max_dismiss_times: Int? = null

    var from_last_dismiss_launch_times: Int? = null
    var from_install_launch_times: Int? = null
    var from_update_launch_times: Int? = null
    /**
     * Maps key a string to a per-key limit, so one condition set can hold different thresholds for
     * different keys.
     */
    var from_last_dismiss_groups_launch_times: Map<String, Int>? = null

    /**
     * Intervals are Long, and so are the values of the keyed interval maps below.
     */
    var from_install_interval: Long? = null
    var from_last_dismiss_interval: Long? = null
    var from_last_present_interval: Long? = null
    var from_update_interval: Long? = null
    var from_last_dismiss_groups_interval: Map<String, Long>? = null
    var from_last_present_groups_interval: Map<String, Long>? = null

    /**
     * Each comparison form is its own optional map, so a condition may set several of them for the
     * same key.
     */
    var from_install_trigger_times: Map<String, Int>? = null
    var from_install_trigger_times_gt: Map<String, Int>? = null
    var from_install_trigger_times_gt_or_eq: Map<String, Int>? = null
    var from_install_trigger_times_lt: Map<String, Int>? = null
    var from_install_trigger_times_lt_or_eq: Map<String, Int>? = null
    var from_install_trigger_times_eq: Map<String, Int>? = null

    var current_session_trigger_times: Map<String, Int>? = null
    var current_session_trigger_times_gt: Map<String, Int>? = null
    var current_session_trigger_times_gt_or_eq: Map<String, Int>? = null
    var current_session_trigger_times_lt: Map<String, Int>? = null
    var current_session_trigger_times_lt_or_eq: Map<String, Int>? = null
    var current_session_trigger_times_eq: Map<String, Int>? = null

    var from_update_trigger_times: Map<String, Int>? = null
    var from_update_trigger_times_gt: Map<String, Int>? = null
    var from_update_trigger_times_gt_or_eq: Map<String, Int>? = null
    var from_update_trigger_times_lt: Map<String, Int>? = null
    var from_update_trigger_times_lt_or_eq: Map<String, Int>? = null
    var from_update_trigger_times_eq: Map<String, Int>? = null

    var from_install_trigger_gap_times: Map<String, Int>? = null
    var current_session_trigger_gap_times: Map<String, Int>? = null

    /**
     * Versions are kept as strings, either as a list of exact versions or as the two inclusive
     * bounds below.
     */
    var on_bundle_versions: List<String>? = null
    var bundle_version_gt_or_eq: String? = null
    var bundle_version_lt_or_eq: String? = null

    var ignore_schemes: List<String>? = null
    var schemes: List<String>? = null
    /** Standard UTC offsets in seconds, e.g. 28800 for UTC+8. */
    var timezones: List<Long>? = null
    var contains_in_global_variables: GlobalVariantsEntity? = null
    var locales: List<String>? = null
    var devices: List<String>? = null

    /**
     * The spelling avaliable_ matches the JSON keys Gson fills by field name; correcting it here
     * would leave both fields null.
     */
    var avaliable_to: Long? = null
    var avaliable_from: Long? = null
    var pv_percent: Int? = null

    /** The "_"-prefixed keys of this condition's JSON, filled by CSPresentationConditionSerializer. */
    var localVariables: Map<String, JsonElement>? = null
}
