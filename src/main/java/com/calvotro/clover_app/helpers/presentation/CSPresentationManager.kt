/*
 * Chooses and shows presentations, such as dialogs and in-view content, when named triggers fire,
 * using one process-wide list of presentation items. init must run first: it stores the callbacks
 * and app-start info, then builds the list from default, ad and custom controllers, sorted by
 * descending priority. Dialog triggers go through tryToShowDialog, which walks the list in order
 * from lastIndex. In-view triggers pick one random eligible item. Trigger counts and present
 * history live in shared preferences, and lastIndex with skippedGroups carries state between
 * calls.
 */
package com.calvotro.clover_app.helpers.presentation

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.CSBooleanSerializer
import com.calvotro.clover_app.helpers.CSIntSerializer
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSAppStateInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationHistoryModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The object keeps the Application and the current Activity in static fields; currentActivity is
 * cleared when that activity is destroyed.
 */
@SuppressLint("StaticFieldLeak")
object CSPresentationManager {

    /**
     * The lateinit fields below are set only by init; reading them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
    lateinit var currentAppStartInfo: CSAppStartInfoModel
    var currentVersionCode = 1
    private lateinit var currentAdPresentationController: CSAdPresentationController
    lateinit var defaultPresentationConfig: DefaultPresentationConfig
    lateinit var openUrlInApp: (String) -> Unit
    lateinit var appIsDebugCallback: (Boolean?) -> Boolean
    /**
     * Optional, so init may leave it null.
     */
    var getLocalVariablesMap: (() -> Map<String, Int>)? = null
    lateinit var loadAppStateInfo: () -> CSAppStateInfoModel

    /**
     * Kept up to date by the activity callbacks registered in init and read when the process comes
     * to the foreground.
     */
    var currentActivity: Activity? = null
    var lastTrigger: String? = null
    var customController: MutableList<CSBasePresentationController>? = null

    /**
     * Items whose groups overlap this set are skipped by both show paths;
     * resetLastPresentationIndex empties it.
     */
    val skippedGroups = mutableSetOf<String>()
    /**
     * Index in presentationList of the last dialog shown, or -1 when the walk starts from the
     * head.
     */
    var lastIndex = -1

    var isShowingPresentation = false
    val animatorList = mutableListOf<Animator>()
    val sensorListeners = mutableListOf<SensorEventListener>()

    /**
     * Gson treats boxed and primitive types as separate, so each serializer is registered for both
     * Boolean forms and both Int forms.
     */
    val gson: Gson = GsonBuilder().apply {
        CSBooleanSerializer().also {
            registerTypeAdapter(Boolean::class.javaObjectType, it)
            registerTypeAdapter(Boolean::class.javaPrimitiveType, it)
        }
        CSIntSerializer().also {
            registerTypeAdapter(Int::class.javaObjectType, it)
            registerTypeAdapter(Int::class.javaPrimitiveType, it)
        }
        CSPresentationConditionSerializer().also {
            registerTypeAdapter(CSAdItemModel::class.java, it)
        }
    }.create()

    /**
     * Kept sorted by descending priority after each resetPresentations; addConfig appends without
     * re-sorting.
     */
    val presentationList = mutableListOf<CSPresentationItemModel>()

    private fun getTargetPresentationModel(
        presentationModelList: List<CSPresentationItemModel>,
        triggerName: String
    ): CSPresentationItemModel? {
        // Keeps each item that passes the group, trigger and history-condition checks, then
        // returns one at random, or null if none passes.
        val filteredList = ArrayList<CSPresentationItemModel>()
        presentationModelList.forEach { model ->
            //分组限制
            if (model.groups != null) {
                val intersect = model.groups!!.intersect(skippedGroups)
                if (intersect.isNotEmpty()) {
                    return@forEach
                }
            }

            //事件触发限制
            if (model.triggers != null && !model.triggers!!.contains(triggerName))
                return@forEach

            val relatedHistoryModel = getHistory(model.presentationName)
            if (!model.isConditionPassed(relatedHistoryModel)) {
                return@forEach
            }

            filteredList.add(model)
        }

        return filteredList.randomOrNull()
    }

    /**
     * The count is skipped only when the parent already holds a tagged in-view child that has the
     * on-present tag set. The view is cast to FrameLayout only when isInWindow is true.
     */
    private fun recordTriggerTime(view: View?, isInWindow: Boolean, triggerName: String) {
        if (isInWindow) {
            val activeView = (view as FrameLayout).children.firstOrNull {
                it.tag == CS_TAG_INVIEW
            }
            if (activeView == null) {
                CSAppSharedPreferencesHelper.addTriggerTime(context, triggerName)
            } else {
                //有正在激活的inview弹窗, 跳过统计
                if (activeView.getTag(R.id.cs_tag_onpresent) == null) {
                    CSAppSharedPreferencesHelper.addTriggerTime(context, triggerName)
                }
            }
        } else {
            CSAppSharedPreferencesHelper.addTriggerTime(context, triggerName)
        }
    }

    private fun registerConfig(configModel: CSPresentationItemModel) {
        // Items are unique by presentationName: a new item replaces the old one and goes to the
        // end until the next sort.
        val sameNameModel =
            presentationList.firstOrNull { it.presentationName == configModel.presentationName }
        sameNameModel?.let {
            presentationList.remove(sameNameModel)
        }
        presentationList.add(configModel)
    }

    private fun resetLastPresentationIndex() {
        lastIndex = -1
        skippedGroups.clear()
    }

    /**
     * Rebuilds the whole list and resets the dialog cursor. Synchronized on the object, so two
     * rebuilds cannot interleave.
     */
    @Synchronized
    private fun resetPresentations() {
        resetLastPresentationIndex()

        presentationList.clear()

        val tempDefaultController = mutableListOf<CSBasePresentationController>()
        defaultPresentationConfig.generateUserGuidePresentationController()?.let {
            tempDefaultController.add(it)
        }
        defaultPresentationConfig.generateUserPrivacyPresentationController()?.let {
            tempDefaultController.add(it)
        }
        // The notification controller is added only on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            defaultPresentationConfig.generateNotificationPresentationController()?.let {
                tempDefaultController.add(it)
            }
        }

        //加入Ad的Controller
        tempDefaultController.add(currentAdPresentationController)

        // Custom controllers are registered first, so a default item with the same name replaces a
        // custom one.
        customController?.let {
            it.forEach { controller ->
                controller.generatePresentationItem(currentAppStartInfo).forEach { configModel ->
                    registerConfig(configModel)
                }
            }
            if (presentationList.size > 1) {
                presentationList.sortByDescending { it.priority }
            }
        }

        tempDefaultController.forEach { controller ->
            controller.generatePresentationItem(currentAppStartInfo).forEach { configModel ->
                registerConfig(configModel)
            }
        }
        // sortByDescending is stable, so items with equal priority keep their registration order.
        if (presentationList.size > 1) {
            presentationList.sortByDescending { it.priority }
        }
    }

    /**
     * Walks the list from lastIndex + 1 and stops at the first item whose showPresentation returns
     * true, storing its index. Example: with 3 items, if item 1 shows, lastIndex becomes 1, and
     * the next continued call starts at item 2.
     */
    private fun tryToShowDialog(activity: Activity, triggerName: String) {
        this.lastTrigger = triggerName
        //添加触发次数统计
        recordTriggerTime(null, false, triggerName)

        // Once the cursor has reached the last item, the walk restarts from the head. With an
        // empty list, -1 >= -1 also resets.
        if (lastIndex >= presentationList.size - 1) {
            resetLastPresentationIndex()
        }

        presentationList.forEachIndexed { index, model ->
            if (lastIndex < index) {
                //分组限制
                if (model.groups != null) {
                    val intersect = model.groups!!.intersect(skippedGroups)
                    if (intersect.isNotEmpty()) {
                        return@forEachIndexed
                    }
                }
                if (model.triggers == null) {
                    // 兼容老版本数据，triggers为null则默认为app_launch与app_foreground
                    model.triggers = listOf(
                        "app_launch", "app_foreground"
                    )
                }
                //事件触发限制
                if (model.triggers != null && !model.triggers!!.contains(triggerName))
                    return@forEachIndexed

                val result = model.showPresentation(activity, triggerName)
                if (result) {
                    lastIndex = index
                    return
                }

            }
        }

    }

    /**
     * Counts the trigger, picks one random eligible item and lets the caller check or change
     * layout flags before the item is shown in target.
     */
    private fun tryToShowInViewPresentation(
        target: FrameLayout,
        triggerName: String,
        isPreShow: Boolean,
        needRecord: Boolean = true,
        parentProcessCallback: ((ParentProcessField) -> Boolean)? = null
    ): View? {
        this.lastTrigger = triggerName
        if (needRecord) {
            recordTriggerTime(target, true, triggerName)
        }

        val targetPresentationModel =
            getTargetPresentationModel(presentationList, triggerName) ?: return null

        val parentProcessField = ParentProcessField()
        targetPresentationModel.hybrid?.let {
            parentProcessField.isParentSkipLongContent = it.parent_skip_long_content
            parentProcessField.isParentIncludeBottomInset = it.parent_include_bottom_inset
        }
        // With no callback the item is shown; a callback that returns false stops the show, and
        // the result is null.
        val parentProcessCallbackResult = parentProcessCallback?.invoke(parentProcessField) ?: true
        if (parentProcessCallbackResult) {
            return targetPresentationModel.showInView(target, isPreShow)
        }

        return null
    }

    fun getHistory(name: String): CSPresentationHistoryModel {
        return CSPresentationHistoryModel.getModelByName(context, name)
    }

    fun getTriggerTime(triggerName: String): Int {
        return CSAppSharedPreferencesHelper.getTriggerTime(context, triggerName)
    }

    fun getFromUpdateTriggerTime(triggerName: String): Int {
        return CSAppSharedPreferencesHelper.getFromUpdateTriggerTime(context, triggerName)
    }

    fun getCurrentSessionTriggerTime(triggerName: String): Int {
        return CSAppSharedPreferencesHelper.getCurrentSessionTriggerTime(triggerName)
    }

    fun getCurrentSessionLastPresentTriggerTimes(triggerName: String): Int {
        return CSAppSharedPreferencesHelper.getCurrentSessionLastPresentTriggerTimes(triggerName)
    }

    fun logPresentationEvent(presentationId: String, action: String) {
        defaultPresentationConfig.logEvent(presentationId, action)
    }

    /**
     * The order matters: context and currentAppStartInfo must exist before resetPresentations,
     * because each controller builds its items from the start info.
     */
    fun init(
        context: Application,
        currentVersionCode: Int,
        loadAppStateInfo: () -> CSAppStateInfoModel,
        defaultPresentationConfig: DefaultPresentationConfig,
        openUrlInApp: (targetUrl: String) -> Unit,
        appIsDebugCallback: (isDebug: Boolean?) -> Boolean,
        getLocalVariablesMap: (() -> Map<String, Int>)? = null
    ) {
        this.context = context
        this.loadAppStateInfo = loadAppStateInfo
        this.currentVersionCode = currentVersionCode
        currentAppStartInfo = CSAppStartInfoModel.getAppStartInfoModel(context, currentVersionCode)

        this.defaultPresentationConfig = defaultPresentationConfig
        this.openUrlInApp = openUrlInApp
        this.appIsDebugCallback = appIsDebugCallback
        this.getLocalVariablesMap = getLocalVariablesMap

        currentAdPresentationController = CSAdPresentationController(context)

        resetPresentations()

        // 记录当前前台的Activity
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity == activity) {
                    currentActivity = null
                }
            }
        })
        // Process ON_START calls tryToShowOnAppForeground with the tracked activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycle())
        checkSystemPresentationValid()
    }

    /**
     * If the stored privacy flag says confirmed but the privacy controller says it is not, the
     * system presentations are marked as already presented.
     */
    fun checkSystemPresentationValid() {
        val isConfirmPrivacy =
            CSAppSharedPreferencesHelper.isConfirmPrivacy(context)
        if (isConfirmPrivacy && !CSUserPrivacyPresentationController.isUserConfirm()) {
            //不一致
            hideSystemPresentation()
        }
    }

    /**
     * Records a present in the history of both the privacy and the guide presentations, using the
     * current start info.
     */
    fun hideSystemPresentation() {
        val userPrivacyHistory =
            CSPresentationHistoryModel(CSUserPrivacyPresentationController.PRESENTATION_NAME)
        val userGuideHistory = CSPresentationHistoryModel(CSUserGuidePresentationController.PRESENTATION_NAME)
        userPrivacyHistory.onPresent(context, currentAppStartInfo)
        userGuideHistory.onPresent(context, currentAppStartInfo)
    }


    fun addConfig(configModel: CSPresentationItemModel) {
        presentationList.add(configModel)
    }

    /**
     * Replaces the custom controller list, which may be null, and rebuilds.
     */
    fun loadCustomPresentations(controller: MutableList<CSBasePresentationController>? = null) {
        customController = controller
        resetPresentations()
    }

    /**
     * The ad config is reloaded before the rebuild, so the new ad items are used.
     */
    fun onAdConfigChanged() {
        currentAdPresentationController.reloadCachedConfig()
        resetPresentations()
    }

    /**
     * Appends to the existing custom list, or adopts the given one if there is none, then
     * rebuilds.
     */
    fun addCustomPresentations(controller: MutableList<CSBasePresentationController>? = null) {
        if (customController != null) {
            controller?.let {
                customController?.addAll(it)
            }
        } else {
            customController = controller
        }

        resetPresentations()
    }

    fun addAnimator(animator: Animator) {
        animatorList.add(animator)
    }

    fun addSensorListener(listener: SensorEventListener) {
        sensorListeners.add(listener)
    }

    /**
     * Ends every tracked animator and clears the list.
     */
    fun finishAllAnimator() {
        for (animator in animatorList) {
            animator.end()
        }
        animatorList.clear()
    }

    /**
     * Unregisters every tracked listener from the system SensorManager and clears the list.
     */
    fun finishAllSensorListener() {
        val sensorManager = context.getSystemService(
            Context.SENSOR_SERVICE
        ) as SensorManager
        for (listener in sensorListeners) {
            sensorManager.unregisterListener(listener)
        }
        sensorListeners.clear()
    }

    /**
     * Resets the cursor and records an app start before running the foreground trigger; the launch
     * variant differs only in its trigger name.
     */
    fun tryToShowOnAppForeground(activity: Activity) {
        resetLastPresentationIndex()
        currentAppStartInfo.onAppStart(context, currentVersionCode)
        tryToShowDialog(activity, "app_foreground")
    }

    fun tryToShowOnAppLaunch(activity: Activity) {
        resetLastPresentationIndex()
        currentAppStartInfo.onAppStart(context, currentVersionCode)
        tryToShowDialog(activity, "app_launch")
    }

    /**
     * Does not record an app start, unlike the launch and foreground entry points.
     */
    fun tryToShowOnCustomTrigger(activity: Activity, triggerType: String) {
        resetLastPresentationIndex()
        tryToShowDialog(activity, triggerType)
    }

    /**
     * Continues the current walk without resetting. If the cursor is already on the last item, it
     * only resets and shows nothing; e.g. with 3 items and lastIndex 2.
     */
    fun tryToShowOnLastTrigger(activity: Activity, trigger: String) {
        if (lastIndex >= presentationList.size - 1) {
            resetLastPresentationIndex()
        } else {
            tryToShowDialog(activity, trigger)
        }
    }

    /**
     * Returns the view from showInView, or null when no item qualifies or the callback refuses.
     */
    fun tryToShowInView(
        parent: FrameLayout,
        triggerType: String,
        needRecord: Boolean = true,
        parentProcessCallback: ((field: ParentProcessField) -> Boolean)? = null
    ): View? {
        resetLastPresentationIndex()
        return tryToShowInViewPresentation(parent, triggerType, false, needRecord, parentProcessCallback)
    }

    /**
     * Same as tryToShowInView, but passes isPreShow true and always counts the trigger.
     */
    fun tryToPreShowInView(
        parent: FrameLayout,
        triggerType: String,
        parentProcessCallback: ((ParentProcessField) -> Boolean)? = null
    ): View? {
        resetLastPresentationIndex()
        return tryToShowInViewPresentation(parent, triggerType, true, true, parentProcessCallback)
    }

    /**
     * Hides only the first child tagged as in-view; does nothing when there is none.
     */
    fun tryToHideInView(parent: FrameLayout) {
        val activeView = parent.children.firstOrNull {
            it.tag == CS_TAG_INVIEW
        }
        activeView?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Makes visible the first child tagged as in-view, undoing tryToHideInView.
     */
    fun tryToResumeInView(parent: FrameLayout) {
        val activeView = parent.children.firstOrNull {
            it.tag == CS_TAG_INVIEW
        }
        activeView?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Observes the process lifecycle, not a single activity, so it fires when the app as a whole
     * starts.
     */
    class ApplicationLifecycle : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppStart() {
            Log.d("CSPresentationManager", "onAppStart $currentActivity")
            // With no tracked activity, the foreground trigger is not run.
            if (currentActivity != null) {
                currentActivity?.apply {
                    tryToShowOnAppForeground(this)
                }
            }

        }

        /**
         * Left empty, so nothing happens when the process goes to the background.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppBackground() {
        }

    }

}
