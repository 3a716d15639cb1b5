/*
 * Lazily builds the debug line for clearing a finished group; a null group id prints as the text
 * null.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerClearFinishedGroupLog(
    private val groupId: String?
): () -> String {
    override fun invoke(): String {
        return "|MANAGER|clearFinishedGroup: $groupId @${Thread.currentThread().name}"
    }
}
