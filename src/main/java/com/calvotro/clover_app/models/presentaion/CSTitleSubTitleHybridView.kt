/*
 * Holds the settings for a hybrid view with the "title_subtitle" style name, which is passed to
 * the base model. The text fields and containers stay null until set, while the sizes and colours
 * start with fixed defaults.
 */
package com.calvotro.clover_app.models.presentaion

class CSTitleSubTitleHybridView : CSAdBaseHybridModel(STYLE_NAME) {
    var header: String? = null
    var pretitle: String? = null
    var title: String? = null
    var subtitle: String? = null
    var insets: List<Int>? = null
    var bottom_container: CSContainerHybridView? = null
    var main_container: CSContainerHybridView? = null

    //customs
    var height: Int = 50
    var left: Int = 40
    var right: Int = 40
    /**
     * Colours are kept as strings with no leading '#'.
     */
    var title_color: String = "000000"
    var title_size: Int = 20
    var subtitle_color: String = "808080"
    var subtitle_size: Int = 15

    companion object {
        const val STYLE_NAME = "title_subtitle"
    }
}
