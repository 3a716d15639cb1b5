package com.calvotro.clover_app.models.presentaion

/**
 * Margins and size of a hybrid view in dp; null leaves that side or size unset. inside makes an
 * image take the height of its enclosing main container.
 */
class CSHybridLayout {
    var left: Int? = null
    var top: Int? = null
    var right: Int? = null
    var bottom: Int? = null
    var width: Int? = null
    var height: Int? = null
    var inside: Boolean = false
}
