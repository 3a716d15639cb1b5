/*
 * A mutable point with float coordinates, an int state starting at STATE_NORMAL, and an index that
 * starts at 0.
 */
package com.calvotro.clover_app.lockUtils;

public class CSLockPoint {

    public static int STATE_NORMAL = 0;
    public static int STATE_CHECK = 1;
    public static int STATE_CHECK_ERROR = 2;


    public float x;
    public float y;
    public int state = STATE_NORMAL;
    public int index = 0;

    public CSLockPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CSLockPoint() {
    }
}
