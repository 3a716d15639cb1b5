/*
 * Turns each subclass's presentation items into runnable entries by attaching two lambdas, one
 * that opens a presentation over an activity and one that inserts an inline view into a
 * FrameLayout. Both check the item's hybrid position, preloaded ad images and isConditionPassed
 * against CSPresentationManager history. Both record present and dismiss history for the item name
 * and each of its groups. The activity path shares a companion counter with
 * CSPresentationManager.isShowingPresentation to hold back non-concurrent items, and after each
 * dismissal retries the queue for the same trigger.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppImageLoader
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel

abstract class CSBasePresentationController(val context: Application) {
    val itemList: MutableList<CSPresentationItemModel> = arrayListOf()

    fun init() {
    }

    /**
     * Subclasses supply the raw items; generatePresentationItem attaches the lambdas to each one
     * before returning it.
     */
    protected abstract fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel):List<CSPresentationItemModel>
    protected abstract fun showPresentation(activity: Activity, model: CSPresentationItemModel,onDismiss:(()->Unit)? = null,onPresent:(()->Unit)? = null)
    /**
     * A null return means nothing was inserted, and the inline lambda then returns null to its
     * caller.
     */
    protected abstract fun showInView(parent: View,model: CSPresentationItemModel,onDismiss:(()->Unit)? = null,onPresent:(()->Unit)? = null):View?

    private fun onHistoryDismiss(presentationName:String){
        // Group names are looked up in the same history store as presentation names.
        CSPresentationManager.getHistory(presentationName).onDismiss(context)
    }

    private fun onHistoryPresent(presentationName:String,currentAppStartInfo: CSAppStartInfoModel){
        CSPresentationManager.getHistory(presentationName).onPresent(context,currentAppStartInfo)
    }

    /**
     * 记录Presentation及其分组的触发情况
     * */
    internal fun recordPresentationOnDismissHistory(model: CSPresentationItemModel){
        onHistoryDismiss(model.presentationName)
        // Each group name gets its own history entry, so group-level conditions see every member's
        // dismissal; a null groups list records only the item name.
        model.groups?.forEach {
            onHistoryDismiss(it)
        }
    }

    internal fun recordPresentationOnPresentHistory(model: CSPresentationItemModel,currentAppStartInfo: CSAppStartInfoModel){
        onHistoryPresent(model.presentationName,currentAppStartInfo)
        model.groups?.forEach {
            onHistoryPresent(it,currentAppStartInfo)
        }
    }

    /**
     * Must run before an item's showPresentation or showInView lambda is invoked, since they are
     * only set here; the list from getPresentationItem is returned after its items are mutated.
     */
    fun generatePresentationItem(currentAppStartInfo: CSAppStartInfoModel):List<CSPresentationItemModel>{
        val presentationItems = getPresentationItem(currentAppStartInfo)
        presentationItems.forEach {
            // Returns true only when the presentation was actually opened; items with hybrid
            // position 1 belong to the inline path and are refused here.
            it.showPresentation = showPresentationLabel@ { activity: Activity, presentationItem: CSPresentationItemModel, triggerName:String ->
                if (1 == presentationItem.hybrid?.position) return@showPresentationLabel false

                /**
                 * 图片预下载
                 * */
                val needPreDownloadsAllListLoaded = if (it is CSAdItemModel) it.pre_download_image_urls?.all { url ->
                    CSAppImageLoader.getInstance()?.getImageFromCacheOrDownload(url) != null
                } ?: true else true
                // For ad items every preload URL must already be available; all() stops at the
                // first miss, so later URLs are not requested on this pass. Non-ad items and a
                // null URL list pass.
                if (!needPreDownloadsAllListLoaded) return@showPresentationLabel false

                // While another presentation is showing, only items flagged is_concurrent may open
                // on top of it.
                val shouldConcurrentEnable = CSPresentationManager.isShowingPresentation.not() || presentationItem.is_concurrent
                val result = presentationItem.isConditionPassed(
                    CSPresentationManager.getHistory(presentationItem.presentationName),
                ) && shouldConcurrentEnable

                if (result) {
                    // The count restarts when the flag was cleared elsewhere, as by clearing history.
                    if (!CSPresentationManager.isShowingPresentation) showingPresentationCount = 0
                    CSPresentationManager.isShowingPresentation = true
                    // Example: two concurrent presentations raise the count to 2; the first
                    // dismissal lowers it to 1 and keeps the flag true, and the second clears it.
                    showingPresentationCount++
                    showPresentation(activity,presentationItem, onDismiss = {
                        showingPresentationCount = maxOf(0, showingPresentationCount - 1)
                        CSPresentationManager.isShowingPresentation = showingPresentationCount > 0
                        presentationItem.remove_groups_in_queue?.forEach { group ->
                            CSPresentationManager.skippedGroups.add(group)
                        }
                        recordPresentationOnDismissHistory(presentationItem)
                        activity.window.decorView.postDelayed({
                            // Posted 200 ms later on the decor view's message queue, so the retry
                            // runs after this dismiss callback has returned.
                            CSPresentationManager.tryToShowOnLastTrigger(activity,triggerName)
                        },200)
                    }, onPresent = {
                        recordPresentationOnPresentHistory(presentationItem,currentAppStartInfo)
                    })
                }
                return@showPresentationLabel result
            }
            it.showInView = showInViewLabel@ { parent: FrameLayout, presentationItem: CSPresentationItemModel,isRefresh: Boolean ->
                if (1 != presentationItem.hybrid?.position) return@showInViewLabel null
                val shouldScrollToPresent = presentationItem.hybrid?.scroll_to_present ?: false
                if (isRefresh && !shouldScrollToPresent) return@showInViewLabel null
                // An existing child tagged CS_TAG_INVIEW is reused instead of adding a second one;
                // its cs_tag_onpresent tag keeps present history to one record per view.
                var adView = parent.children.firstOrNull { child -> child.tag == CS_TAG_INVIEW }
                if (adView != null) {
                    if (!isRefresh){
                        if (adView.getTag(R.id.cs_tag_onpresent) == null){
                            //首次触发显示时记录历史
                            recordPresentationOnPresentHistory(presentationItem,currentAppStartInfo)
                            adView.setTag(R.id.cs_tag_onpresent,true)
                        }
                    }
                    return@showInViewLabel adView
                }
                /**
                 * 图片预下载
                 * 每个地址都会请求一次，以便全部开始下载
                 * */
                val needPreDownloadsAllListLoaded = if (it is CSAdItemModel){
                    var individualResult = true
                    // forEach keeps going after a miss, so one call requests every URL while still
                    // reporting false.
                    it.pre_download_image_urls?.forEach { url ->
                        if (CSAppImageLoader.getInstance()?.getImageFromCacheOrDownload(url) == null) individualResult = false
                    }
                    individualResult
                } else true

                // Unlike the activity path, this ignores isShowingPresentation and the showing
                // counter.
                val result = presentationItem.isConditionPassed(
                    CSPresentationManager.getHistory(presentationItem.presentationName),
                ) && needPreDownloadsAllListLoaded
                if (result){
                    // The dismiss callback skips queued groups and records history but neither
                    // touches the counter nor retries the trigger; present history is recorded
                    // below, after insertion, not in onPresent.
                    adView = showInView(parent,presentationItem, onDismiss = {
                        presentationItem.remove_groups_in_queue?.forEach { group ->
                            CSPresentationManager.skippedGroups.add(group)
                        }
                        recordPresentationOnDismissHistory(presentationItem)
                    }, onPresent = {
                    })
                    if (adView != null && parent != null){
                        // Width and height come from the layout params the subclass set on the
                        // returned view.
                        val width = adView.layoutParams.width
                        val height = adView.layoutParams.height
                        // content_vertical_align 1 pins to top, 2 to bottom, and any other value
                        // centres; all are centred horizontally.
                        val gravity =
                            when (presentationItem.hybrid!!.content_vertical_align){
                                1->Gravity.CENTER_HORIZONTAL.or(Gravity.TOP)
                                2->Gravity.CENTER_HORIZONTAL.or(Gravity.BOTTOM)
                                else->Gravity.CENTER_HORIZONTAL.or(Gravity.CENTER_VERTICAL)
                            }
                        val layoutParams =
                            FrameLayout.LayoutParams(width, height,gravity)

                        // Styles 1 to 4 slide from top, bottom, start or end; 5 passes null, so
                        // TransitionManager uses its default transition; any other value fades.
                        val transition = when(presentationItem.hybrid!!.transition_style){
                            1 -> Slide(Gravity.TOP)
                            2 -> Slide(Gravity.BOTTOM)
                            3 -> Slide(Gravity.START)
                            4 -> Slide(Gravity.END)
                            5 -> null
                            else -> Fade()
                        }
                        if (presentationItem.hybrid!!.animated) {
                            // Called before addView so the insertion is captured by the
                            // transition; with animated false the view appears without one.
                            TransitionManager.beginDelayedTransition(parent,transition)
                        }
                        // This tag lets the next call find and reuse the view.
                        adView.tag = CS_TAG_INVIEW
                        parent.addView(adView, layoutParams)
                        if (!isRefresh){
                            //第一次展示计数
                            recordPresentationOnPresentHistory(presentationItem,currentAppStartInfo)
                            adView.setTag(R.id.cs_tag_onpresent,true)
                        }
                    }
                }
                return@showInViewLabel adView
            }
        }
        return presentationItems
    }

    /**
     * Being a companion, the count is shared by every instance of every subclass, not kept per
     * controller.
     */
    private companion object {
        // Number of presentations opened through showPresentation and not yet dismissed.
        var showingPresentationCount = 0
    }
}
