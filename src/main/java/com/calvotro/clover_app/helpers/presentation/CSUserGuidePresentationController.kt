/*
 * Registers a one-item user guide presentation, triggered on app launch in the walkthrough group,
 * and hands the actual screen to a subclass through showUserGuideActivity. getPresentationItem
 * ignores the start info and wraps the same item instance each time, so changes made to that item
 * persist.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationConditionsModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel

/**
 * 弹窗展示框架
 * @constructor
 * @param context Application
 */
abstract class CSUserGuidePresentationController(context: Application)
    :CSBaseNotInViewPresentationController(context) {
    companion object {
        const val PRESENTATION_NAME = "user.guide"
    }

    private val presentationItem: CSPresentationItemModel = CSPresentationItemModel(PRESENTATION_NAME).apply {
        this.groups = arrayListOf("walkthrough")
        this.remove_groups_in_queue = arrayListOf("ad")
        this.triggers = arrayListOf("app_launch")
        this.priority = 9999
        // The only condition sets from_install_max_show_times to 1, whereas the sync migration
        // item leaves its condition at defaults.
        this.raw_conditions = listOf(CSPresentationConditionsModel().apply {
            this.from_install_max_show_times = 1
        })
    }

    abstract fun showUserGuideActivity(onDismiss: (()->Unit)?)

    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return arrayListOf(presentationItem)
    }

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDismiss: (() -> Unit)?,
        onPresent: (() -> Unit)?
    ) {
        // onPresent is called as soon as the subclass returns, not when the screen closes.
        showUserGuideActivity(onDismiss)
        onPresent?.invoke()
    }
}
