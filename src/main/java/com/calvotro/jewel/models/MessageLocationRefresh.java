/*
 * A marker type with no fields and only an empty constructor.
 */
package com.calvotro.jewel.models;

public class MessageLocationRefresh {

    public MessageLocationRefresh() {
    }
}
