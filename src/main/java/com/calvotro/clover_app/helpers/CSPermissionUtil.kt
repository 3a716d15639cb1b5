/*
 * Activity extensions that ask for storage, location or notification access and report the outcome
 * through an optional callback. When access is already held, the callback gets true at once.
 * Otherwise requestPermissions files the callback under a fresh request code in
 * PermissionManager.permissionList, and it fires only when
 * PermissionManager.onRequestPermissionsResult is given the result for that code.
 */
package com.calvotro.clover_app.helpers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Last request code handed out; it is incremented before each use, so the first request uses 1.
 */
private var permissionCode = 0

/**
 * 存储权限
 */
fun Activity.checkStoragePermission(): Boolean =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.P ||
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    ) true else false

fun Activity.externalStoragePermission(function: ((Boolean) -> Unit)? = null) {
    if (checkStoragePermission()) function?.invoke(true)
    else requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), function)
}

/**
 * 定位权限
 */
fun Activity.locationPermission(function: ((Boolean) -> Unit)? = null) {
    // Only the coarse permission is checked, but both coarse and fine are requested when it is
    // missing.
    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) function?.invoke(true)
    else requestPermissions(
        this,
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
        function
    )
}

/**
 * 消息提醒权限
 */
fun Activity.notificationPermission(function: ((Boolean) -> Unit)? = null) {
    // POST_NOTIFICATIONS exists from API 33, so earlier versions report granted without asking.
    if (Build.VERSION.SDK_INT < 33) {
        function?.invoke(true)
    } else {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) function?.invoke(true)
        else requestPermissions(
            this,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            function
        )
    }
}

fun requestPermissions(
    activity: Activity,
    permissions: Array<String>,
    function: ((Boolean) -> Unit)? = null
) {
    permissionCode += 1
    PermissionManager.permissionList[permissionCode] = _Permission(function)
    ActivityCompat.requestPermissions(activity, permissions, permissionCode)
}
