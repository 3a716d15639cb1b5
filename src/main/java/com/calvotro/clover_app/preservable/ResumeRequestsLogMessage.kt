/*
 * A single shared log line, with no request data, reporting that requests resumed.
 */
package com.calvotro.clover_app.preservable

internal object ResumeRequestsLogMessage : () -> String {
    override operator fun invoke() = "|MANAGER|resumeRequests"
}
