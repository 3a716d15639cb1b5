package com.calvotro.clover_app.models.presentaion

/**
 * Effect of a hybrid view: "rotation" (clockwise, duration), "interpolating" (range_h/range_v in
 * dp, follows the device tilt) or "translation" (axis_h/axis_v of -1, 0 or 1, duration). Durations
 * are in seconds.
 */
class CSHybridEffect {
    var name: String? = null
    var range_h: Int = 0
    var range_v: Int = 0
    var clockwise: Boolean? = null
    var duration: Int = 0
    var axis_h: Int = 0
    var axis_v: Int = 0
}
