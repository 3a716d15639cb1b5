/*
 * Callbacks come per request id, per group id and for the whole queue, plus pause, resume and
 * cancel notices.
 */
package com.calvotro.clover_app.preservable

interface CSPreservableRequestListener {
    fun onSuccess(id: String, body: String, headers: Map<String, String?>)
    /**
     * Each failure carries a failure count and an error type; header values may be null.
     */
    fun onFailed(id: String, failCount: Int, errorType: Int, message: String?, headers: Map<String, String?>)
    fun onRemoved(id: String)
    fun onMaxFailCountReached(count: Int)
    fun onGroupSuccess(groupId: String, body: String, headers: Map<String, String?>)
    fun onGroupFailed(groupId: String, headers: Map<String, String?>)
    fun onFinishedAll()

    fun onPause()
    fun onResume()
    fun onCancel(id: String)
}
