/*
 * Builds a debug screen that fires presentation triggers by hand and shows the resulting state.
 * onCreate reads an optional ad JSON from the arguments, and onCreateView inflates the layout and
 * wires every control through initView. Most buttons call a CSPresentationManager trigger or reset
 * stored data and then call refreshData, which also runs on each onResume, to redraw the start
 * info and per-presentation history. The URL buttons store an override and relaunch the app. The
 * fragment shares state with the rest of the app only through CSPresentationManager's fields and
 * the stored preferences.
 */
package com.calvotro.clover_app.ui.fragment

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calvotro.clover_app.R
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.calvotro.clover_app.helpers.click
import com.calvotro.clover_app.helpers.closeKeyboard
import com.calvotro.clover_app.helpers.dealWithUrl
import com.calvotro.clover_app.helpers.presentation.CSAdPresentationController
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager
import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel
import com.calvotro.clover_app.models.presentaion.CSPresentationHistoryModel
import com.google.gson.Gson
import org.json.JSONObject

class CSPresentationDebugFragment : Fragment() {
    /**
     * Assigned in onCreateView; initView and refreshData read it, so calling either before the
     * view is created throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Starts from the fragment arguments and is replaced by the add_ad_json button; clear_ad_json
     * empties only the text field, not this value.
     */
    private var customAdJson: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Null when newInstance was called without JSON, because the key is then stored with a
            // null value.
            customAdJson = it.getString(ARG_PARAM_AD_JSON)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_c_s_presentaiton_debug, container, false)
        initView()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    fun initView() {
        // Loading here rather than in onCreate registers the argument JSON every time the view is
        // created again, for example when the fragment returns from the back stack.
        val jsonFromEdit = customAdJson
        jsonFromEdit?.let {
            loadAdTestListByJson(it)
        }
        rootView.findViewById<TextView>(R.id.text_package_name).apply {
            text = context.packageName
        }
        rootView.findViewById<Switch>(R.id.switch_is_debug).apply {
            // Invoking the callback with null reads the current flag, and invoking it with a
            // Boolean stores a new one. It throws if the callback returns null or a
            // non-Boolean.
            isChecked = CSPresentationManager.appIsDebugCallback.invoke(null)
            // The listener is attached after the initial isChecked is set, so showing the stored
            // flag does not write it back through the callback.
            setOnCheckedChangeListener { _, isChecked ->
                CSPresentationManager.appIsDebugCallback.invoke(isChecked)
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_launch).apply {
            click {
                CSPresentationManager.tryToShowOnAppLaunch(requireActivity())
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_launch_double).apply {
            click {
                // Two back-to-back launch triggers test how the manager handles a repeated launch
                // request within one click.
                CSPresentationManager.tryToShowOnAppLaunch(requireActivity())
                CSPresentationManager.tryToShowOnAppLaunch(requireActivity())
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_foreground).apply {
            click {
                CSPresentationManager.tryToShowOnAppForeground(requireActivity())
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_url).apply {
            click {
                // Looks up the URL field in the fragment's own layout
                val fragmentRoot = this@CSPresentationDebugFragment.rootView
                val editUrl = fragmentRoot.findViewById<EditText>(R.id.text_url).text.toString()
                fragmentRoot.context.dealWithUrl(editUrl)
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_in_view).apply {
            click{
                // Here rootView is the button's hierarchy root, and findViewById searches down
                // from it, which includes the fragment's layout once attached.
                val editType = rootView.findViewById<EditText>(R.id.edit_trigger_inview_custom).text.toString()
                // The cast throws ClassCastException if that hierarchy root is not a FrameLayout.
                CSPresentationManager.tryToShowInView(rootView as FrameLayout, editType)
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_pre_in_view).apply {
            click {
                val editType =
                    rootView.findViewById<EditText>(R.id.edit_trigger_inview_custom).text.toString()
                CSPresentationManager.tryToPreShowInView(rootView as FrameLayout, editType)
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.trigger_custom).apply {
            click {
                val editType = rootView.findViewById<EditText>(R.id.edit_trigger_custom).text.toString()
                CSPresentationManager.tryToShowOnCustomTrigger(requireActivity(), editType)
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.clear_app_start_info).apply {
            click {
                // Overwrites the stored start info with a fresh model for the current version,
                // then reads it back so the manager's in-memory copy matches what was saved.
                CSAppStartInfoModel.saveModel(context, CSAppStartInfoModel(CSPresentationManager.currentVersionCode))
                CSPresentationManager.currentAppStartInfo = CSAppStartInfoModel.getAppStartInfoModel(context, CSPresentationManager.currentVersionCode)
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.clear_history).apply {
            click {
                // Clears stored histories, resets the in-memory showing flag and unsets the
                // privacy confirmation, returning presentation state to a first-run condition.
                CSPresentationHistoryModel.clearAll(context)
                CSPresentationManager.isShowingPresentation = false
                CSAppSharedPreferencesHelper.setConfirmPrivacy(context, false)
                refreshData()
            }
        }
        rootView.findViewById<TextView>(R.id.add_ad_json).apply {
            click {
                // toString never yields null, so the let below always runs; an empty field passes
                // an empty string to loadAdTestListByJson.
                customAdJson = rootView.findViewById<EditText>(R.id.edit_ad_json).text.toString()
                customAdJson?.let {
                    loadAdTestListByJson(it)
                }
                refreshData()
                requireActivity().closeKeyboard()
            }
        }
        rootView.findViewById<TextView>(R.id.clear_ad_json).apply {
            click {
                rootView.findViewById<EditText>(R.id.edit_ad_json).text.clear()
                requireActivity().closeKeyboard()
            }
        }
        rootView.findViewById<TextView>(R.id.edit_cloud_page_url).apply {
            // findViewById<TextView> works for these fields because EditText extends TextView;
            // each shows the currently stored override.
            text = CSAppSharedPreferencesHelper.getCustomCloudPageUrl(context)
        }
        rootView.findViewById<TextView>(R.id.edit_user_url).apply {
            text = CSAppSharedPreferencesHelper.getCustomUserUrl(context)
        }
        rootView.findViewById<TextView>(R.id.edit_sync_url).apply {
            text = CSAppSharedPreferencesHelper.getCustomSyncUrl(context)
        }
        rootView.findViewById<TextView>(R.id.button_use_cloud_page_url).apply {
            click {
                val editUrl = rootView.findViewById<EditText>(R.id.edit_cloud_page_url).text.toString()
                // isNullOrBlank already covers the empty case; a blank entry stores null, which
                // removes the override.
                if (editUrl.isNullOrEmpty() || editUrl.isNullOrBlank()) {
                    CSAppSharedPreferencesHelper.setCustomCloudPageUrl(context, null)
                } else {
                    CSAppSharedPreferencesHelper.setCustomCloudPageUrl(context, editUrl)
                }
                // Restart the app so the new URL takes effect
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(this)
                }
                // Killing the process makes the relaunched activity start in a new process that
                // reads the newly stored URL.
                android.os.Process.killProcess(android.os.Process.myPid())
                requireActivity().closeKeyboard()
            }
        }
        rootView.findViewById<TextView>(R.id.button_use_sync_url).apply {
            click {
                val editUrl = rootView.findViewById<EditText>(R.id.edit_sync_url).text.toString()
                // Same store-relaunch-kill flow as the cloud page button, applied to the sync URL.
                if (editUrl.isNullOrEmpty() || editUrl.isNullOrBlank()) {
                    CSAppSharedPreferencesHelper.setCustomSyncUrl(context, null)
                } else {
                    CSAppSharedPreferencesHelper.setCustomSyncUrl(context, editUrl)
                }
                // Restart the app so the new URL takes effect
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(this)
                }
                android.os.Process.killProcess(android.os.Process.myPid())
                requireActivity().closeKeyboard()
            }
        }
        rootView.findViewById<TextView>(R.id.button_use_user_url).apply {
            click {
                val editUrl = rootView.findViewById<EditText>(R.id.edit_user_url).text.toString()
                // Same flow again for the user URL.
                if (editUrl.isNullOrEmpty() || editUrl.isNullOrBlank()) {
                    CSAppSharedPreferencesHelper.setCustomUserUrl(context, null)
                } else {
                    CSAppSharedPreferencesHelper.setCustomUserUrl(context, editUrl)
                }
                // Restart the app so the new URL takes effect
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(this)
                }
                android.os.Process.killProcess(android.os.Process.myPid())
                requireActivity().closeKeyboard()
            }
        }
        // Renders once during view creation; onResume then renders again.
        refreshData()
    }

    internal fun loadAdTestListByJson(json: String) {
        // context!! throws if the fragment is detached; the controller is given the Application
        // rather than the hosting activity.
        val application = context!!.applicationContext as Application
        CSAdPresentationController(application).apply {
            // The parsed configs go to the manager wrapped in a one-element list containing just
            // this controller.
            loadConfigList(json)
            CSPresentationManager.loadCustomPresentations(mutableListOf(this))
        }
    }

    /**
     * Rebuilds the whole text from scratch on every call: for each presentation a bold name, its
     * model as JSON, its history in red, then for each group a bold red header and that group's
     * history in red.
     */
    fun refreshData() {
        rootView.findViewById<TextView>(R.id.text_app_start_info).apply {
            text = CSPresentationManager.currentAppStartInfo.toString()
        }
        rootView.findViewById<TextView>(R.id.text_presentation).apply {
            val spannable = SpannableStringBuilder()
            val gson = Gson()
            for (model in CSPresentationManager.presentationList) {
                val presentationName = model.presentationName
                // Recording the length before appending makes the span cover exactly the new text:
                // with an empty builder and the name "splash", the bold span runs from 0 to 6 and
                // the newline lands at index 6.
                val startIndex = spannable.length
                spannable.append(presentationName)
                val endIndex = startIndex + presentationName.length
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended right
                // after it.
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.append("\n")
                // Gson serializes the model and JSONObject re-indents it with four spaces per
                // level; JSONObject throws JSONException if the Gson output is not an object.
                spannable.append(JSONObject(gson.toJson(model)).toString(4))
                spannable.append("\n\n")
                // If getHistory returns null, Gson writes the text null and the JSONObject
                // constructor throws, so each shown name needs a history object.
                val presentationHistory = (JSONObject(gson.toJson(CSPresentationManager.getHistory(model.presentationName))).toString(4))
                val historyStartIndex = spannable.length
                spannable.append(presentationHistory)
                val historyEndIndex = historyStartIndex + presentationHistory.length
                spannable.setSpan(
                    ForegroundColorSpan(Color.RED),
                    historyStartIndex,
                    historyEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                model.groups?.let {
                    for (groupId in model.groups!!) {
                        spannable.append("\n\n")
                        // The header is both bold and red because two spans are set over the same
                        // range.
                        val groupText = "Group History: $groupId"
                        val groupStartIndex = spannable.length
                        spannable.append(groupText)
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            groupStartIndex,
                            groupStartIndex + groupText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(Color.RED),
                            groupStartIndex,
                            groupStartIndex + groupText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.append("\n")
                        // Group histories are looked up with the group id as the key, the same
                        // call used for presentation names.
                        val groupHistory = JSONObject(gson.toJson(CSPresentationManager.getHistory(groupId))).toString(4)
                        val groupHistoryStartIndex = spannable.length
                        spannable.append(groupHistory)
                        val groupHistoryEndIndex = groupHistoryStartIndex + groupHistory.length
                        spannable.setSpan(
                            ForegroundColorSpan(Color.RED),
                            groupHistoryStartIndex,
                            groupHistoryEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Entries that have a groups list get this separator in addition to the one
                    // every entry gets below.
                    spannable.append("\n\n")
                }
                spannable.append("\n\n")
            }
            text = spannable
        }
    }

    companion object {
        private const val ARG_PARAM_AD_JSON = "ARG_PARAM_AD_JSON"

        @JvmStatic
        fun newInstance(customAdJson: String? = null) = CSPresentationDebugFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM_AD_JSON, customAdJson)
            }
        }
    }
}
