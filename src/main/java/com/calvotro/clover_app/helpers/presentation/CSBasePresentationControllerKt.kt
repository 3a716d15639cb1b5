/*
 * Holds the tag that marks the inline presentation view within its parent.
 */
@file:JvmName("CSBasePresentationControllerKt")

package com.calvotro.clover_app.helpers.presentation

const val CS_TAG_INVIEW = "CSTagInview"
