/*
 * Callbacks the router calls for local_action URLs and for the upgrade-dialog path.
 */
package com.calvotro.clover_cloud.helpers

import android.app.Activity

interface CSRouterListener {
    fun onLocalAction(url: String): Boolean
    fun onOpenUpgradeDialog(activity: Activity):Boolean
}
