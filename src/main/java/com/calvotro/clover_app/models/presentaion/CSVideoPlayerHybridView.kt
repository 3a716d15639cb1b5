/*
 * Holds the settings for the "video" hybrid view: both autoplay flags start true, while url and
 * size stay null.
 */
package com.calvotro.clover_app.models.presentaion

class CSVideoPlayerHybridView : CSAdBaseHybridModel(style = STYLE_NAME) {
    var url: String? = null
    var auto_play: Boolean = true
    var auto_play_3G: Boolean = true
    var width: Int? = null
    var height: Int? = null

    companion object {
        const val STYLE_NAME = "video"
    }
}
