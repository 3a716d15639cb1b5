/*
 * Supplies one fixed notification-permission item, triggered by app_launch, in the walkthrough
 * group, with from_install_max_show_times set to 1. Showing it calls notificationPermission on the
 * activity and at once reports present and then dismiss. History is therefore recorded and the
 * "ad" group is skipped in the queue without waiting for the user's response.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import com.calvotro.clover_app.helpers.notificationPermission
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationConditionsModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel

class CSNotificationPresentationController(context: Application) :
    CSBaseNotInViewPresentationController(context) {

    companion object {
        const val PRESENTATION_NAME = "permission.notification"
    }

    /**
     * The same instance is returned on every call, so each generatePresentationItem run replaces
     * the lambdas attached to it earlier.
     */
    private val presentationItem = CSPresentationItemModel(PRESENTATION_NAME).apply {
        groups = arrayListOf("walkthrough")
        remove_groups_in_queue = arrayListOf("ad")
        triggers = arrayListOf("app_launch")
        priority = 9998
        raw_conditions = listOf(
            CSPresentationConditionsModel().apply {
                from_install_max_show_times = 1
            }
        )
    }


    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return arrayListOf(presentationItem)
    }

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDismiss: (() -> Unit)?,
        onPresent: (() -> Unit)?
    ) {
        activity.notificationPermission(null)
        // Present is reported before dismiss so the history sees the show before it is closed.
        onPresent?.invoke()
        onDismiss?.invoke()
    }

}
