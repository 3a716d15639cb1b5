/*
 * Base for controllers that show one fixed "localPro" banner sliding from the top of the window,
 * leaving the content view and its close-button id to subclasses. The single item fires on app
 * launch or on the custom local-pro trigger, with priority 10000. Its conditions cap
 * install-lifetime shows at 2 and require the local_pro global variable. The shown view is kept in
 * a companion field so it can be dismissed from anywhere, on sign-in, or when an AppCompatActivity
 * is destroyed. Deleting the history by name resets the show count.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calvotro.clover_app.helpers.DIRECTION
import com.calvotro.clover_app.helpers.dismissPopup
import com.calvotro.clover_app.helpers.showBannerPopup
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationConditionsModel
import com.calvotro.clover_app.models.presentaion.CSPresentationHistoryModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel
import com.calvotro.clover_app.models.presentaion.GlobalVariantsEntity

abstract class CSBaseLocalProPresentationController(context: Application): CSBaseNotInViewPresentationController(context) {
    
    companion object { 
        const val TRIGGER_TYPE_LOCAL_PRO = "TRIGGER_TYPE_LOCAL_PRO"
        const val PRESENTATION_NAME = "localPro"

        /**
         * Shared by all instances and activities, so only one banner is tracked at a time; it is
         * null whenever none is showing.
         */
        var currentContentView: View? = null

        fun clearHistory(context: Context){
            CSPresentationHistoryModel.deleteModelByName(context, PRESENTATION_NAME)
        }

        /**
         * Clears the history first so the show cap starts over, then removes any banner on screen.
         */
        fun onUserSigned(context: Context){
            clearHistory(context)
            CSBaseLocalProPresentationController.forceDismiss(context)
        }

        @JvmStatic
        fun forceDismiss(context: Context){
            currentContentView?.let { 
                context.dismissPopup(it)
                currentContentView = null
            }
        }

        /**
         * Goes through the manager with the custom trigger, so the item's conditions and show cap
         * still decide whether it appears.
         */
        fun tryToTriggerLocalProPresentation(activity: Activity) {
            CSPresentationManager.tryToShowOnCustomTrigger(activity,
                TRIGGER_TYPE_LOCAL_PRO)
        }
    }

    /**
     * Built once per controller; getPresentationItem returns this same object each time, wrapped
     * in a new list.
     */
    private val presentationItem: CSPresentationItemModel = CSPresentationItemModel(
        presentationName = PRESENTATION_NAME
    ).apply {
        triggers = arrayListOf("app_launch", TRIGGER_TYPE_LOCAL_PRO)
        priority = 10000
        raw_conditions = listOf(
            CSPresentationConditionsModel().apply {
                from_install_max_show_times = 2
                contains_in_global_variables = GlobalVariantsEntity(arrayListOf("local_pro"))
            }
        )
    }
    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return arrayListOf(presentationItem)
    }

    abstract fun getCloseViewId(): Int
    abstract fun generateContentView(): View

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDidDismiss: (() -> Unit)?,
        onDidPresent: (() -> Unit)?
    ) {
        // The present callback fires before the banner view is even generated.
        onDidPresent?.invoke()
        currentContentView = activity.window.showBannerPopup (
            generateContentView(),
            getCloseViewId(),
            DIRECTION.TOP,
            0
        ){
            // Dismissal clears the shared field so forceDismiss does not act on a view that is
            // already gone.
            onDidDismiss?.invoke()
            currentContentView = null
        }
        (activity as? AppCompatActivity)?.let { appCompatActivity ->
            appCompatActivity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    currentContentView?.let {
                        activity.dismissPopup(it)
                        currentContentView = null
                    }
                }
            })
        }
    }
    
    
}
