/*
 * Holds spacing and align for the hstack style, both defaulting to zero.
 */
package com.calvotro.clover_app.models.presentaion

class CSHybridHStackView: CSAdBaseHybridModel(STYLE_NAME) {

    companion object {
        const val STYLE_NAME = "hstack"
    }

    var spacing: Double = 0.0
    var align: Int = 0

}
