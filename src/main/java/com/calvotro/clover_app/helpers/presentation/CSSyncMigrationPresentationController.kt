/*
 * Defines a fixed presentation item for the sync migration page and leaves the page itself to a
 * subclass through showSyncMigrationSelectionPage. The item is built once per controller and
 * returned for every app start, whatever the start info.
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
abstract class CSSyncMigrationPresentationController(context: Application)
    :CSBasePresentationController(context) {
    companion object {
        const val PRESENTATION_NAME = "sync.migration"
    }

    /**
     * Triggered on app launch in the walkthrough group, it removes ad groups from the queue and
     * carries one default condition.
     */
    private val presentationItem: CSPresentationItemModel = CSPresentationItemModel(PRESENTATION_NAME).apply {
        this.groups = arrayListOf("walkthrough")
        this.remove_groups_in_queue = arrayListOf("ad")
        this.triggers = arrayListOf("app_launch")
        this.priority = 9999
        this.raw_conditions = listOf(CSPresentationConditionsModel())
    }

    abstract fun showSyncMigrationSelectionPage(onDismiss: (()->Unit)?)

    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return arrayListOf(presentationItem)
    }

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDismiss: (() -> Unit)?,
        onPresent: (() -> Unit)?
    ) {
        // onPresent fires as soon as the show request returns; onDismiss is left for the subclass
        // to call.
        showSyncMigrationSelectionPage(onDismiss)
        onPresent?.invoke()
    }
}
