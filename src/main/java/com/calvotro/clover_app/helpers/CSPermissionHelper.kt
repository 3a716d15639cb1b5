/*
 * Wraps runtime permission checks: both checkPermission overloads test a permission and, when it
 * is missing on API 23 or later, may toast a rationale and then issue the request from an activity
 * or a platform fragment, so the result comes back to that caller. A banner from
 * CSBannerNotification can prompt the user and later be dismissed for the activity.
 * shouldCheckPermissionWithTimeLimit limits how often a check runs by storing the last check time
 * for each permission name in a private shared-preferences file.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.calvotro.clover_app.CSBannerNotification

object CSPermissionHelper {

    /**
     * Name of the preferences file whose keys are permission names and whose values are the last
     * check times in epoch milliseconds.
     */
    private const val PREFERENCES_NAME_PERMISSION = "PREFERENCES_NAME_PERMISSION"

    /**
     * 判断是否启动了指定的permission，如果没有启动，需要向用户请求
     */
    @JvmStatic
    fun checkPermission(activity: Activity, permission: String, rejectMsg: String?, requestCode: Int): Boolean {
        // Returns true only when a request was just issued; an existing grant, or a device below
        // API 23 where permissions are granted at install, returns false so the caller can go on
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
        ) {

            //再次申请权限前，如果盖权限申请过一次并拒绝，会返回true
            //这时弹出提示，告诉用户为啥需要开启这个权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                //弹出提示
                if (rejectMsg != null) Toast.makeText(activity, rejectMsg, Toast.LENGTH_SHORT)
                    .show()
            }

            //申请该权限（弹出窗口）
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            return true
        }
        return false
    }

    /**
     * 显示一个banner，引导用户开启指定权限
     */
    @JvmStatic
    fun showRequestPermissionsBanner(
        activity: Activity,
        icon: Bitmap?,
        title: String,
        message: String? = null
    ) {
        //展示权限申请时的一个横幅
        CSBannerNotification.show(
            activity,
            actionText = null,
            icon = icon,
            title = title,
            subtitle = message,
            delay = 10 * 1000
        )
    }

    /**
     * 判断是否启动了指定的permission，如果没有启动，需要向用户请求
     */
    @JvmStatic
    fun checkPermission(
        context: Activity,
        fragment: Fragment,
        permission: String,
        rejectMsg: String?,
        requestCode: Int
    ): Boolean {
        // Same test as the activity overload, but the request goes through the fragment, so the
        // result is delivered to the fragment instead of the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        ) {

            //再次申请权限前，如果盖权限申请过一次并拒绝，会返回true
            //这时弹出提示，告诉用户为啥需要开启这个权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                //弹出提示
                if (rejectMsg != null) Toast.makeText(context, rejectMsg, Toast.LENGTH_SHORT).show()
            }

            //申请该权限（弹出窗口）
            fragment.requestPermissions(arrayOf(permission), requestCode)
            return true
        }
        return false
    }

    /**
     * 主动关闭请求权限的banner
     */
    @JvmStatic
    fun closeRequestPermissionsBanner(
        activity: Activity
    ) {
        CSBannerNotification.dismissAll(activity)
    }

    /**
     * 判断是否应该检测权限，在一定时间内仅被检测一次
     */
    @JvmStatic
    fun shouldCheckPermissionWithTimeLimit(
        context: Context,
        permissionName: String,
        expireSeconds: Long
    ): Boolean {

        val sp = context.getSharedPreferences(PREFERENCES_NAME_PERMISSION, Context.MODE_PRIVATE)
        // An unseen name reads as 0, so the first call passes unless the window reaches past the
        // current epoch time.
        val lastTime = sp.getLong(permissionName, 0)
        val current = System.currentTimeMillis()

        // The window must be strictly exceeded: with expireSeconds 60 and a last check at
        // 1,000,000 ms, a current time of 1,060,001 passes and overwrites the stamp, while
        // 1,060,000 returns false and leaves the stamp unchanged.
        if (lastTime + expireSeconds * 1000 < current) {
            sp.edit().putLong(permissionName, current).apply()
            return true
        }
        return false
    }
}
