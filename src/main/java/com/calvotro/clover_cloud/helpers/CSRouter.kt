/*
 * Routes URL strings to app actions. init stores the application and the app's own scheme and
 * loads a path-to-Activity table by reflection. navigateTo accepts only the inner scheme or that
 * stored scheme, and the URL host picks the branch: cloud and inner actions go to path-keyed
 * callback maps, local actions and the upgrade dialog go to routerListener, and open_page starts
 * the matching Activity.
 */
package com.calvotro.clover_cloud.helpers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.calvotro.clover_app.helpers.CSLogHelper
import com.calvotro.clover_app.helpers.CSRouterUrlCollector
import com.calvotro.clover_app.helpers.presentation.CSPresentationManager

object CSRouter{
    private const val TAG = "CSRouter"
    var scheme: String? = null
    var routerListener: CSRouterListener? = null
    var cloudPagePathListener: Map<String, (Uri)->Unit>? = null
    var innerPathListener: MutableMap<String, (Uri)->Unit> = mutableMapOf()
    private var urlRouterMap: Map<String, Class<out Activity>>? = null
    lateinit var application: Application

    /**
     * 获取url路由表,保存
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun init(application: Application, scheme: String) {
        CSRouter.application = application
        CSRouter.scheme = scheme
        try {

            val pageRouterControllerImplClass: Class<*> =
                Class.forName(URL_CONTROLLER_IMPL_CLASS_NAME)
            // If the collector class is absent, the ClassNotFoundException is swallowed and
            // urlRouterMap stays null, so open_page routes then start nothing.
            urlRouterMap =
                (pageRouterControllerImplClass.newInstance() as CSRouterUrlCollector)?.urlRouterMap
        } catch (e: ClassNotFoundException) {
        }
    }

    fun navigateTo(url: String): Boolean {
        CSLogHelper.debugLog(TAG){
            "navigateTo :$url"
        }
        if (url.isBlank()) return false
        // Only an Activity launch from the table sets handled, so the callback branches return
        // false even when a callback runs; the upgrade-dialog branch returns the listener's result
        // directly.
        var handled = false
        if (shouldProcessByRouter(url)) {
            val uri = Uri.parse(url)
            val host = uri.host
            val path = uri.path
            when (host) {
                HOST_CLOUD_ACTION -> {
                    cloudPagePathListener?.get(path)?.invoke(uri)
                }
                HOST_OPEN_PAGE -> {
                    if (path == PATH_UPGRADE_DIALOG) {
                        val activity: Activity? = CSPresentationManager.currentActivity
                        if (activity != null) {
                            return routerListener?.onOpenUpgradeDialog(activity) ?: false
                        }
                    } else {
                        urlRouterMap?.forEach { (match, cls) ->
                            if (match == path) {
                                handled = true
                                //找到对应路径的activity  去启动
                                val intent = Intent(application, cls)
                                if (intent !is Activity) {
                                    // The application context has no task of its own, so starting
                                    // an Activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                application.startActivity(intent)
                            }
                        }
                    }
                }
                HOST_LOCAL_ACTION->{
                    routerListener?.onLocalAction(url)
                }
                HOST_INNER_ACTION->{
                    innerPathListener[path]?.invoke(uri)
                }
            }
        }
        return handled
    }

    /**
     * @return 返回true 处理该路由逻辑 返回false 不处理此路由事件
     */
    fun shouldProcessByRouter(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        //如果不是内部路由或不是同源的url路由处理，则不处理这个路由事件
        if (scheme != SCHEME_INNER && (this.scheme == null || scheme != this.scheme)) {
            return false
        }
        return true
    }

}
