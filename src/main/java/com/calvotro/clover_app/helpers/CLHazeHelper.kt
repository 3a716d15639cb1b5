/*
 * Converts text to and from CLHaze's encoded byte form. Each step catches its exceptions, prints
 * them and yields null instead.
 */
package com.calvotro.clover_app.helpers

import com.calvotro.clhaze.CLHaze
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

fun encodeData(data: String, decodeKey: String?, decodeId: Long, needInflate: Boolean): ByteArray? {
    var byteResult: ByteArray? = null
    try {
        // Deflate runs only when needInflate is true; otherwise the plain UTF-8 bytes are encoded.
        var byteArray = if (needInflate) data.toByteArray(Charset.forName("UTF-8")).let {
            CLHaze.Deflate(it)
        } else data.toByteArray(Charset.forName("UTF-8"))
        // The id is passed as its decimal text, e.g. 42L becomes "42".
        byteResult = CLHaze.encode(decodeKey, byteArray, decodeId.toString())
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return byteResult
}

fun decodeData(data: ByteArray, decodeKey: String, decodeId: Int): String? {
    var byteArray: ByteArray? = null
    var stringResult: String? = null
    try {
        // Decoding uses getApiSalt(decodeId) as the salt, not the id's text, and always inflates
        // afterwards; any exception leaves byteArray null, so the result is null.
        byteArray = CLHaze.Inflate(CLHaze.decode(decodeKey, data, CLHaze.getApiSalt(decodeId)))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        stringResult = byteArray?.toString(Charsets.UTF_8)
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    return stringResult
}

/**
 * Deflates and encodes this text (the body form sent with "IC-Post-Z: 1"). An empty text gives
 * null unless allowEmptyCoding is set.
 */
@JvmName("encodeStringData")
fun String.encodeData(decodeKey: String?, decodeId: Long, allowEmptyCoding: Boolean = false): ByteArray? {
    if (isEmpty() && !allowEmptyCoding) return null
    return encodeData(this, decodeKey, decodeId, true)
}
