/*
 * Holds the settings for a banner hybrid style with pretitle, title, subtitle, star count and two
 * containers. It registers under STYLE_NAME with its base class. Colors are six-digit strings
 * without a leading '#'.
 */
package com.calvotro.clover_app.models.presentaion

class CSTitleSubTitleBannerHybridView : CSAdBaseHybridModel(STYLE_NAME){

    // Title
    var title: String? = null
    var title_size: Int = 19
    var title_color: String = "000000"

    // Sub Title
    var subtitle: String? = null
    var subtitle_size: Int = 16
    var subtitle_color: String = "FFFFFF"

    // Info Stars
    var info_stars: Int? = null

    // Pre Title
    var pretitle: String? = null
    var pretitle_size: Int = 18
    var pretitle_color: String = "FFFFFF"

    /**
     * Four values by default. Because the list is nullable, deserialized data can clear it
     * entirely.
     */
    var insets: List<Int>? = listOf(12, 0, 20, 0)

    var main_container: CSContainerHybridView? = null

    var bottom_container: CSContainerHybridView? = null

    var dismissButtonHidden: Boolean = false

    var overlay_shadow: Boolean? = false

    companion object {
        const val STYLE_NAME = "title_subtitle_banner"
    }
}
