/*
 * Sends a URL to CSRouter when it accepts it. Otherwise shouldOpenUrlInApp opens non-http schemes
 * and #direct links externally itself and asks before opening #askToOpen links. It returns true
 * only for http/https links with any other fragment, and those go to whenIgnore, or outside the
 * app when no callback is given. shouldDismissWebView decides from a URI whether a web view should
 * close.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.calvotro.clover_app.R
import com.calvotro.clover_cloud.helpers.CSRouter

/**
 * 统一处理url的方法
 * 如果url能被 CSRouter进行处理，则 CSRouter消费它
 * 如果无法被 CSRouter处理，则根据url的类型，决定是选择系统外跳，还是在应用内加载
 * 参数以 fragement的方式传递，并以此决定打开方式
 * 1、用系统默认浏览器打开（允许外部app接受调用），格式：#direct
 * 2、用应用内的web页面打开，格式：#inapp
 * 3、如果用系统默认浏览器打开前需要用户确认（这种方式不接受fragment中指定的其他模式），格式：#askToOpen
 */
fun Context.dealWithUrl(urlString: String, whenIgnore: ((String) -> Unit)? = null) {
    if (CSRouter.shouldProcessByRouter(urlString)) {
        //router能处理，则交给router处理
        CSRouter.navigateTo(urlString)
        return
    } else {
        //shouldOpenUrlInApp 目前可能有弹窗交互，如果提供了whenIgnore的话，则交给上层处理
        shouldOpenUrlInApp(urlString).takeIf { it }?.also {
            whenIgnore?.invoke(urlString) ?: openUrlByIntent(urlString)
        }
    }
}

/**
 * 非 http/https 协议的链接交给 Intent 打开
 */
fun Context.openByIntentIfNeeded(urlString: String) =
    openByIntentIfNeeded(Uri.parse(urlString))

/**
 * 通过 Intent 打开链接（此方法不会判断参数）
 */
fun Context.openUrlByIntent(urlString: String) =
    openUrlByIntent(Uri.parse(urlString))

/**
 * 通过 Intent 打开链接（此方法不会判断参数）
 */
fun Context.openUrlByIntent(uri: Uri): Boolean {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (this !is Activity) {
            //如果传递的context不是 activity（例如 application），则intent中需要指定 flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        return true
    } catch (e: Exception) {
        // A failed launch, such as no app handling the URI, is logged and reported as false.
        Log.d("openUrlByIntent", "error", e)
    }
    return false
}

//判断这个 url 能否在当前 app内打开web页面
fun Context.shouldOpenUrlInApp(url: String): Boolean {
    val uri = Uri.parse(url)
    uri?.also {
        //处理能交给intent处理的内容（例如非 http https之类的协议）
        if (openByIntentIfNeeded(uri)) return false

        var shouldOpenUrlInApp = when (it.fragment) {
            "direct" -> {
                false
            } //用外跳模式，直接打开
            "askToOpen" -> {
                //弹出询问打开的弹窗，根据用户选择，决定是否外跳
                AlertDialog.Builder(this)
                    .setTitle(R.string.cs_confirm_open_url)
                    .setPositiveButton(R.string.confirm) { dialogInterface, i ->
                        openUrlByIntent(it)
                    }
                    .setNegativeButton(R.string.cancel) { dialogInterface, i -> }
                    .show()
                // Returns false at once; the external open happens only if the user confirms.
                return false
            }
            else -> true
        }

        //外跳打开
        if (!shouldOpenUrlInApp) {
            openUrlByIntent(uri)
            return false
        }
    }

    return true
}

//方法返回true，则交给intent处理
fun Context.openByIntentIfNeeded(uri: Uri): Boolean {
    // A URI with no scheme also takes the else branch, and true is returned whether or not the
    // launch succeeded.
    when (uri.scheme) {
        "http", "https" -> {
            return false
        }
        else -> {
            //如果是其他scheme（例如 tel）则交给 openUrlByIntent 处理
            openUrlByIntent(uri)
            return true
        }
    }
}

//如果该参数为 true，则表示webview应当关闭
fun shouldDismissWebView(uri: Uri): Boolean {
    return when {
        "tbopen" == uri.scheme -> true
        else -> {
            try {
                // Works only on hierarchical URIs: for an opaque URI such as mailto:x the call
                // throws and the catch leads to false. _close=1 gives true, and _close=0 or
                // _close=false gives false.
                if (uri.getBooleanQueryParameter("_close", false)) {
                    return true
                }
            } catch (e: Exception) {

            }
            false
        }
    }
}
