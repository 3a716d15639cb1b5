/*
 * Holds two mutable flags, both false unless set.
 */
package com.calvotro.clover_app.helpers.presentation

data class ParentProcessField(
    var isParentSkipLongContent: Boolean = false,
    var isParentIncludeBottomInset: Boolean = false
)
