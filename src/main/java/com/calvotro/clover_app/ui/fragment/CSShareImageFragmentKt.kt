/*
 * Preview sizing modes; any other value falls back to flag sizes.
 */
package com.calvotro.clover_app.ui.fragment

const val OVERVIEW_TYPE_SCALE = 0
const val OVERVIEW_TYPE_SCROLL = 1
