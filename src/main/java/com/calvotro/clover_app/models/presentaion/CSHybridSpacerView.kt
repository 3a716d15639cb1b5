package com.calvotro.clover_app.models.presentaion

/**
 * STYLE_NAME is passed to the base class and is also the value CSHybridSerializer matches to
 * choose this class.
 */
class CSHybridSpacerView() : CSAdBaseHybridModel(STYLE_NAME)  {
    companion object {
        const val STYLE_NAME: String = "spacer"
    }

}
