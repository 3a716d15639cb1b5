/*
 * Declares a file-private string key for a fragment argument.
 */
package com.calvotro.clover_app.ui.fragment

private const val ARG_PARAM_AD_JSON = "ARG_PARAM_AD_JSON"
