/*
 * Turns OkHttp's callback-based enqueue into a suspending call. It resumes with the Response or
 * throws the IOException, and it cancels the HTTP call if the coroutine is cancelled.
 */
package com.calvotro.clover_app.preservable

import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal suspend fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // If the coroutine was already cancelled, the response is closed instead of
                // delivered, so its body is not leaked.
                continuation.resume(response) { response.close() }
            }
        })

        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (ex: Throwable) {
                //Ignore cancel exception
            }
        }
    }
}
