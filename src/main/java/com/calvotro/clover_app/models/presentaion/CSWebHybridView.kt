/*
 * Data model of the "web" hybrid style, holding only its page url.
 */
package com.calvotro.clover_app.models.presentaion

// web 控件数据
class CSWebHybridView : CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "web"
    }

    var url: String? = null
}
