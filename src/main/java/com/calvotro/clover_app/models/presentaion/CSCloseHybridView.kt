/*
 * Holds the settings for a close element registered under the style name close, with defaults for
 * title, margins, countdown and button style.
 */
package com.calvotro.clover_app.models.presentaion

class CSCloseHybridView: CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "close"
    }

    var title: String? = "关闭广告"
    var url: String? = null
    var top: Int = 10
    var right: Int = 20
    var bottom: Int = 10
    var width: Int? = null
    var height: Int? = null
    var hidden: Boolean = false
    var countdown = 0
    var countdown_action = 0
    var button_style = 0
    var close_with_bg = false

}
