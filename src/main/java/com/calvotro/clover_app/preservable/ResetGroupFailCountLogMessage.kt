/*
 * Builds a manager log line, when invoked, naming the group whose fail count was reset.
 */
package com.calvotro.clover_app.preservable

internal class ResetGroupFailCountLogMessage(private val groupId: String) : () -> String {
    override operator fun invoke() = "|MANAGER|resetGroupFailCount: $groupId"
}
