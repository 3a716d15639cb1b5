/*
 * Router constants: the collector class loaded by reflection, the URL hosts that pick a branch in
 * navigateTo, the upgrade-dialog path and the inner scheme.
 */
@file:JvmName("CSRouterKt")

package com.calvotro.clover_cloud.helpers

const val URL_CONTROLLER_IMPL_CLASS_NAME = "com.calvotro.clover_app.helpers.CSRouterUrlCollectorImpl"
const val HOST_CLOUD_ACTION = "cl_op"

const val HOST_OPEN_PAGE = "open_page"
const val PATH_UPGRADE_DIALOG = "/cs_upgrade_dialog"

const val HOST_LOCAL_ACTION = "local_action"
const val HOST_INNER_ACTION = "inner_action"

const val SCHEME_INNER = "clover"
