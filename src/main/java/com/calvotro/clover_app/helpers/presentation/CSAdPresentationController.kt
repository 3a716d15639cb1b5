/*
 * Keeps ad presentation items in the inherited itemList, filling it at construction from the
 * cached "banner_popups" JSON. Later, loadConfig and loadConfigList replace the list and setPopups
 * appends to it. The load methods copy ad_key into presentationName and give items without
 * triggers the app_launch and app_foreground defaults. An item with a hybrid model is shown either
 * as a view returned for embedding in a parent or inside a centered CSPopupWindow with an optional
 * close countdown. An item without a hybrid model shows nothing.
 */
package com.calvotro.clover_app.helpers.presentation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calvotro.clover_app.CSPopupWindow
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.DimenHelper
import com.calvotro.clover_app.helpers.getDp
import com.calvotro.clover_app.models.PopupsModel
import com.calvotro.clover_app.models.presentaion.CSAdBaseHybridModel
import com.calvotro.clover_app.models.presentaion.CSAdItemModel
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationItemModel
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

open class CSAdPresentationController(context: Application): CSBasePresentationController(context) {

    /**
     * Ignores the start info and hands back the live itemList, so callers see whatever the last
     * load or setPopups call left in it.
     */
    override fun getPresentationItem(currentAppStartInfo: CSAppStartInfoModel): List<CSPresentationItemModel> {
        return itemList
    }

    companion object{
        /**
         * Yields null when no honored JSON is stored or when banner_popups is absent or blank,
         * since optString returns an empty string for a missing key.
         */
        fun getCachedConfig(context: Context) = CSAppSharedPreferencesHelper.getHonoredJson(context)?.let { honoredJson ->
          val str =   JSONObject(honoredJson).optString("banner_popups")
          if (str.isNotBlank() ) str else null
        }
    }

    init {
        // Runs during construction, so itemList already holds the cached items before any other
        // call; it reads the context kept by the base class.
        reloadCachedConfig()
    }

    fun loadConfig(configString: String){
        // The list is cleared before parsing, so a parse failure leaves it empty rather than
        // keeping the previous items.
        itemList.clear()
        val parsed = try {
            CSPresentationManager.gson.fromJson<CSAdItemModel?>(configString,object: TypeToken<CSAdItemModel?>(){}.type)
        }catch (e: JsonSyntaxException){
            e.printStackTrace()
            null
        }
        parsed?.let {
            it.presentationName = it.ad_key
            if (it.triggers == null ) it.triggers = listOf(
                "app_launch",
                "app_foreground"
            )
            itemList.add(it)
        }
    }

    fun loadConfigList(configString: String){
        itemList.clear()
        val parsed = try {
            CSPresentationManager.gson.fromJson<List<CSAdItemModel>?>(configString,object: TypeToken<List<CSAdItemModel>?>(){}.type)
        }catch (e: JsonSyntaxException){
            e.printStackTrace()
            null
        }
        // Invalid JSON gives null and an empty array gives no items; in both cases the list stays
        // empty after the clear above.
        if (!parsed.isNullOrEmpty()) {
            for (item in parsed) {
                item.presentationName = item.ad_key
                if (item.triggers == null) item.triggers = listOf(
                    "app_launch",
                    "app_foreground"
                )
                itemList.add(item)
            }
        }
    }

    fun reloadCachedConfig() {
        getCachedConfig(context)?.let { loadConfigList(it) }
    }

    fun setPopups(popupsModel: PopupsModel) {
        // Appends without clearing and without defaulting triggers, so calling it twice with the
        // same model adds the same items again.
        popupsModel.page_popups.forEach { it.presentationName = it.ad_key }
        itemList.addAll(popupsModel.page_popups)
    }

    override fun showInView(
        parent: View,
        item: CSPresentationItemModel,
        onDidDismiss: (() -> Unit)?,
        onDidPresent: (() -> Unit)?
    ): View? {
        // Only an item with a hybrid model yields a view; every other item returns null.
        item.hybrid?.let {
            var link: String? = null
            if (item is CSAdItemModel){
                link = item.link
            }
            // The view is sized from the parent's current width and height, which are 0 if the
            // parent has not been laid out yet.
            return CSAdBaseHybridModel.generateHybridView(
                it,
                parent.width, parent.height,
                link,
                item.dismiss_when_link
            ){
                onDidDismiss?.invoke()
            }
        }
        return null
    }

    override fun showPresentation(
        activity: Activity,
        item: CSPresentationItemModel,
        onDidDismiss: (() -> Unit)?,
        onDidPresent: (() -> Unit)?
    ) {
        item.hybrid?.let {
            var link: String? = null
            if (item is CSAdItemModel){
                link = item.link
            }
            // The onShow event is logged before the window is created; the matching close event is
            // logged in the dismiss callback.
            CSPresentationManager.logPresentationEvent(item.presentationName,"onShow")
            showPopupByWindow(
                activity,
                it,
                link,
                item.dismiss_when_link
            ){
                onDidDismiss?.invoke()
                CSPresentationManager.logPresentationEvent(item.presentationName,"close")
                CSPresentationManager.finishAllAnimator()
                CSPresentationManager.finishAllSensorListener()
            }
            // Called right after the show is posted, so presenters are told before the popup is
            // actually on screen.
            onDidPresent?.invoke()
        }
    }


    private fun showPopupByWindow(
        activity: Activity,
        hybrid: CSAdBaseHybridModel,
        link: String?,
        dismissWhenLink: Boolean,
        onDidDismiss: (() -> Unit)?
    ) {

        val window = CSPopupWindow(activity)
        // The content gets the full screen width and the screen height minus 32dp; the view's own
        // close callback dismisses the window.
        val view = CSAdBaseHybridModel.generateHybridView(hybrid,
            DimenHelper.getScreenWidth(CSPresentationManager.context),
            DimenHelper.getScreenHeight(CSPresentationManager.context) - getDp(32),
            link,
            dismissWhenLink
        ){
            window.dismiss()
        }
        window.width = LinearLayout.LayoutParams.MATCH_PARENT
        window.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window.contentView = view
        // Every dismissal path ends here: the close button, the countdown, or an outside touch.
        window.setOnDismissListener {
            onDidDismiss?.invoke()
        }


        if (hybrid.close != null){

            hybrid.close?.let {

                // With close_with_bg true the window is focusable and outside-touchable, so
                // tapping the background dismisses it; otherwise it does not.
                if (it.close_with_bg == true) {
                    window.isFocusable = true
                    window.isOutsideTouchable = true
                }else {
                    window.isFocusable = false
                    window.isOutsideTouchable = false
                }
                // A null countdown counts as 0, and only values above 1 start a timer, so a
                // countdown of 1 shows no timer.
                if ((it.countdown ?: 0) > 1){
                    val viewClose = view.findViewById<ViewGroup>(R.id.view_close)
                    val textCountDown = view.findViewById<TextView>(R.id.text_countdown)

                    // Actions 1 and 2 lock the close button while counting; action 0 leaves it
                    // usable.
                    if (it.countdown_action == 1 || it.countdown_action == 2) {
                        viewClose.isEnabled = false
                    }

                    object : CountDownTimer((it.countdown ?: 0) * 1000L,1000){
                        override fun onTick(millisUntilFinished: Long) {
                            val remainSeconds = millisUntilFinished / 1000
                            // The count rounds up: with countdown 5 the first tick sees about 4999
                            // ms, and 4999/1000 = 4, plus 1 shows 5, then 4, 3, 2, 1.
                            textCountDown.text = (remainSeconds + 1).toString()
                        }

                        // Actions 0 and 1 close the popup; action 2 unlocks the close button
                        override fun onFinish() {
                            when(it.countdown_action){
                                0 -> {
                                    window.dismiss()
                                }
                                1 -> {
                                    window.dismiss()
                                }
                                2 -> {
                                    viewClose.isEnabled = true
                                    textCountDown.visibility = View.GONE
                                }
                            }
                        }


                    }.start()
                }
            }
        }
        // Posting defers showAtLocation to the decor view's message queue, so the window appears
        // after the current call returns rather than inside it.
        activity.window.decorView.post {
            window.showAtLocation(
                activity.window.decorView,
                Gravity.CENTER, 0, 0
            )
        }
    }
}
