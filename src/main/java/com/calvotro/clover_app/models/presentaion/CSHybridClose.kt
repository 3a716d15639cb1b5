package com.calvotro.clover_app.models.presentaion

/**
 * Close button settings of a whole hybrid popup (margins in dp, countdown in seconds). A plain
 * class: CSCloseHybridView is a hybrid model itself and would create one of these again.
 * countdown_action: 0 and 1 close the popup when the countdown ends (1 also locks the button
 * until then), 2 unlocks the button.
 */
class CSHybridClose {
    var hidden: Boolean = false
    var top: Int = 10
    var right: Int = 20
    var bottom: Int = 10
    var title: String? = "关闭广告"
    var countdown: Int = 0
    var countdown_action: Int = 0
    var close_with_bg: Boolean = false
}
