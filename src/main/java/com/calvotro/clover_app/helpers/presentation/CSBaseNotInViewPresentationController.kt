/*
 * Base for controllers whose presentations never appear inside a view: showInView always returns
 * null, so only the activity-based showPresentation path displays them.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Application
import android.view.View
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel

abstract class CSBaseNotInViewPresentationController(context: Application) : CSBasePresentationController(context) {

    override fun showInView(
        parent: View,
        item: CSPresentationItemModel,
        onDismiss: (() -> Unit)?,
        onPresent: (() -> Unit)?
    ): View? {
        return null
    }
}
