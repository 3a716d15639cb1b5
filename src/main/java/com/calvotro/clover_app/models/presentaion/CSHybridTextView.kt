package com.calvotro.clover_app.models.presentaion

class CSHybridTextView() : CSAdBaseHybridModel(STYLE_NAME){
    companion object {
        const val STYLE_NAME: String = "text"
    }
    /**
     * Gson builds this through the no-arg constructor, so these initial values remain for keys the
     * JSON omits.
     */
    var min_scale: Double = 1.0
    var align: Int = 0
    var text: String? = null
    var font_size: Int = 16
    var font_name: String? = null
    var font_weight: Int = 4
    var text_color: String = "FFFFFF"
    var lines: Int = 1
}
