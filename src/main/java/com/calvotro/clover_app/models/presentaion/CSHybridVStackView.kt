package com.calvotro.clover_app.models.presentaion

/**
 * "vstack" is the style value CSHybridSerializer matches to choose this class.
 */
class CSHybridVStackView() : CSAdBaseHybridModel(STYLE_NAME){
    companion object {
        const val STYLE_NAME: String = "vstack"
    }

    var align: Int = 0
    var spacing: Double = 0.0
}
