/*
 * A Retrofit callback base class: on failure it runs the subclass hook first, then logs an error
 * event named after the exception class, with the request's encoded path.
 */
package com.calvotro.clover_app.net

import com.calvotro.clover_app.analytics.logErrorEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CSCallback<T> : Callback<T> {

    abstract override fun onResponse(call: Call<T>, response: Response<T>)

    override fun onFailure(call: Call<T>, t: Throwable) {
        doOnFailure(call, t)
        val endpoint = call.request().url.encodedPath
        // The map is null when the throwable has no localized message.
        val message = t.localizedMessage?.let { mapOf("message" to it) }
        val errorName = t.javaClass.name
        logErrorEvent(errorName, endpoint, message)
    }

    abstract fun doOnFailure(call: Call<T>, t: Throwable)
}
