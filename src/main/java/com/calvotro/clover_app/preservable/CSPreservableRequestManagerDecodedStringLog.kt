/*
 * Builds a debug line holding the decoded string as is, with no manager prefix or thread name.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDecodedStringLog(
    private val decodedString: String,
) : () -> String {
    override fun invoke(): String = "decodedString: $decodedString"
}
