package com.calvotro.clover_app.models.presentaion

// image 控件数据
class CSImageHybridView : CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "image"
    }

    var url: String? = null
    /**
     * Width in dp; 0 leaves it to layout.width or the bitmap.
     */
    var width: Int = 0
}
