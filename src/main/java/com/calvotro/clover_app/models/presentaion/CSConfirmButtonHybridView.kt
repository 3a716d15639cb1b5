/*
 * Holds the settings for a confirm button under the style name confirm, with a default title, hex
 * colors, sizes and a layout index.
 */
package com.calvotro.clover_app.models.presentaion

class CSConfirmButtonHybridView: CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "confirm"
    }

    var title: String = "了解更多"
    var title_color: String = "FFFFFF"
    var btn_color: String = "578EF4"
    var shadow_color: String = "1968E3"
    var shadow_height: Int = 4
    var height: Int = 50
    var has_arrow: Boolean = false
    /**
     * Each inset list defaults to four zeros.
     */
    var title_insets: List<Int>? = listOf(0, 0, 0, 0)
    var image_insets: List<Int>? = listOf(0, 0, 0, 0)
    var image_name: String = "ico_arrow"
    var button_layout: Int = 0


}
