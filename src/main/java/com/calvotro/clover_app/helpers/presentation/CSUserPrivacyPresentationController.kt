/*
 * Shows the privacy consent dialog as a fixed launch-time presentation and reports the user's
 * choice through abstract callbacks for a subclass. The item lives in the companion object, so
 * every instance and the static isUserConfirm share it. Only a confirm click tells the caller that
 * the presentation happened and ended; cancel, privacy and user-agreement clicks go only to their
 * abstract handlers.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import android.view.View
import com.calvotro.clover_app.helpers.UserPrivacyDialogHelper
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationConditionsModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel

/**
 * 弹窗展示框架
 * @constructor
 * @param context Application
 */
abstract class CSUserPrivacyPresentationController(context: Application)
    :CSBaseNotInViewPresentationController(context) {
    companion object {
        const val PRESENTATION_NAME = "user.privacy"
        private val presentationItem = CSPresentationItemModel(PRESENTATION_NAME).apply {
            this.groups = arrayListOf("walkthrough")
            this.remove_groups_in_queue = arrayListOf("ad")
            this.triggers = arrayListOf("app_launch")
            // Priority is 10000, one above the other walkthrough items here; its single condition
            // also limits locales to zh.
            this.priority = 10000
            this.raw_conditions = listOf(CSPresentationConditionsModel().apply {
                this.from_install_max_show_times = 1
                this.locales = arrayListOf("zh")
            })
        }

        /**
         * Returns true once times_from_install is nonzero. With zero shows it returns true only
         * when the first condition exists and is not valid for that history, so a fresh install
         * whose condition is valid gets false.
         */
        fun isUserConfirm(): Boolean {
            val history = CSPresentationManager.getHistory(PRESENTATION_NAME)
            var flag = true
            if (history.times_from_install == 0) {
                // 检查第一个条件是否有效
                val conditionsModel = presentationItem.raw_conditions?.firstOrNull()
                flag = conditionsModel != null && !conditionsModel.isConditionValid(history)
            }
            return flag
        }
    }

    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return arrayListOf(presentationItem)
    }

    abstract fun openPrivacy(v: View, activity: Activity)
    abstract fun openUserAgent(v: View, activity: Activity)
    abstract fun onCancel(v: View, activity: Activity)
    abstract fun onConfirm(v: View, activity: Activity)

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDismiss: (() -> Unit)?,
        onPresent: (() -> Unit)?
    ) {
        UserPrivacyDialogHelper.forceShowPrivacyDialog(activity, activity.window.decorView, object :
            UserPrivacyDialogHelper.OnPrivacyClickListener {
            override fun onCancelClick(v: View, activity: Activity) {
                this@CSUserPrivacyPresentationController.onCancel(v, activity);
            }

            override fun onConfirmClick(v: View, activity: Activity) {
                // onPresent and onDismiss run before the subclass's onConfirm, so the caller
                // learns of the result first.
                onPresent?.invoke()
                onDismiss?.invoke()
                this@CSUserPrivacyPresentationController.onConfirm(v, activity);
            }

            override fun onPrivacyClick(v: View, activity: Activity) {
                this@CSUserPrivacyPresentationController.openPrivacy(v, activity);
            }

            override fun onUserAgentClick(v: View, activity: Activity) {
                this@CSUserPrivacyPresentationController.openUserAgent(v, activity);
            }
        })
    }
}
