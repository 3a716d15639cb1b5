/*
 * Reified Gson helpers that parse JSON text or a JsonElement into T, keeping generic arguments
 * such as List<Foo> through a TypeToken; malformed input prints a stack trace and yields null.
 */
package com.calvotro.clover_app.helpers

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

//扩展函数
inline fun <reified T> Gson.fromJson(json: String): T? {
    var result: T? = null
    try {
        result = fromJson(json, object : TypeToken<T>() {}.type)
    } catch (e: JsonSyntaxException) {
        e.printStackTrace()
    }
    return result
}

inline fun <reified T> Gson.fromJson(jsonElement: JsonElement): T? {
    var result: T? = null
    try {
        result = this.fromJson(jsonElement, object : TypeToken<T>() {}.type)
    } catch (e: JsonSyntaxException) {
        e.printStackTrace()
    }
    return result
}
