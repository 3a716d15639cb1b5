/*
 * Describes one presentation: its status, priority, trigger and group rules, conditions and hybrid
 * layout settings. Display is delegated to two function properties assigned at runtime. The
 * wrapper methods pass the item itself into these functions.
 */
package com.calvotro.clover_app.models.presentaion

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.google.gson.annotations.JsonAdapter

open class CSPresentationItemModel(var presentationName: String): CSPresentationConditionsModel() {
    var status: Int = 0
    var priority: Int = 10
    /**
     * Both renderers are lateinit. Calling either wrapper before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var showInView: (parent: FrameLayout, item: CSPresentationItemModel, addToParent: Boolean) -> View?
    lateinit var showPresentation: (activity: Activity, item: CSPresentationItemModel, trigger: String) -> Boolean

    var trigger_after_pre_download: Boolean = false
    var trigger_after_pre_download_timeout: Double = 0.0
    var dismiss_when_link: Boolean = false

    var is_concurrent: Boolean = false
    var conditions: CSPresentationConditionsModel? = null
    var raw_conditions: List<CSPresentationConditionsModel>? = null

    var groups: List<String>? = null
    /**
     * Trigger names this item answers to; null matches every trigger.
     */
    var triggers: List<String>? = null
    var remove_groups_in_queue: List<String>? = null
    var removed_if_has_groups_in_queue: List<String>? = null

    /**
     * Gson builds this value through CSHybridSerializer instead of its default reflection.
     */
    @JsonAdapter(CSHybridSerializer::class)
    var hybrid: CSAdBaseHybridModel? = null

    /**
     * addToParent is passed through unchanged to the assigned renderer.
     */
    fun showInView(parent: FrameLayout, addToParent: Boolean): View? {
        return showInView.invoke(parent, this, addToParent)
    }

    fun showPresentation(activity: Activity, trigger: String): Boolean {
        return showPresentation.invoke(activity, this, trigger)
    }
}
