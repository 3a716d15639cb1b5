/*
 * Holds pending permission callbacks keyed by request code and delivers each result once:
 * onRequestPermissionsResult removes the entry for the code, ignores codes it does not hold, and
 * passes true only when the first grant result is granted.
 */
package com.calvotro.clover_app.helpers

import android.app.Activity
import android.content.pm.PackageManager
import java.util.HashMap

object PermissionManager {
    val permissionList: HashMap<Int, _Permission> = hashMapOf()

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (this.permissionList.containsKey(requestCode)) {
            val permission = this.permissionList.remove(requestCode) ?: return

            // Only the first result decides. An empty grantResults, as from a cancelled request,
            // reports false.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permission.granted?.invoke(false)
            } else {
                permission.granted?.invoke(true)
            }
        }
    }
}
