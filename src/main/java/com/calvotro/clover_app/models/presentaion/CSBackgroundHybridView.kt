/*
 * Describes a background element, with bg_color defaulting to FFFFFF and the inherited radius set
 * to 12.
 */
package com.calvotro.clover_app.models.presentaion

// background 控件数据
class CSBackgroundHybridView: CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "background"
    }

    var bg_color: String = "FFFFFF"

    init {
        radius = 12
    }
}
