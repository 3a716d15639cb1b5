/*
 * Wraps an optional OkHttp response; success needs a non-null 2xx response.
 */
package com.calvotro.clover_app.preservable

import okhttp3.Response

class CSCloudResponse (val httpResponse:Response?){
    fun isSuccessful():Boolean{
        return httpResponse !== null && httpResponse.isSuccessful;
    }

}
