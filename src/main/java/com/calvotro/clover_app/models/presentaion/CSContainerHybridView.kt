/*
 * Holds a container element's shadow settings, with shadow_Color defaulting to an eight-digit hex
 * string.
 */
package com.calvotro.clover_app.models.presentaion

// container 控件
class CSContainerHybridView: CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "container"
    }

    var shadow_Color: String = "1A000000"
    var shadow_raduis: Int? = null
}
