/*
 * Describes one HTTP call as a Room entity and turns it into an OkHttp request. getOKHttpRequest
 * reads the fields and picks the request shape by method: GET puts parameters in the query string,
 * while POST, PUT and DELETE send an empty, multipart, encoded or JSON body. getCall wraps that
 * request for both getRequest and getResponse, and getResponse awaits the call and wraps the
 * result in CSCloudResponse. mergeParameters combines the parameter maps of two instances, and
 * isUpload and isDownload classify a request by which optional fields are set.
 */
package com.calvotro.clover_app.preservable

import android.net.Uri
import androidx.room.Entity
import com.calvotro.clover_app.helpers.encodeData
import com.calvotro.clover_app.helpers.millsToMinutes
import com.google.gson.Gson
import java.io.File
import java.net.URI
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST

@Entity
data class CSCloudRequest(
    val method:Method,
    val URLString: String,
    var cancelURLString: String? = null,
    var parameters: Map<String, Any>? = null,
    var header: Map<String, String>? = null,
    var localFileURL: String? = null,
    var userToken: String? = null,
    var requestName: String? = null,
    var requestFileName: String? = null,
    var mimeType: String? = null,
    var fileURL: String? = null,
    var downloadURL: String? = null,
    var downloadCacheURL: String? = null,
    var downloadDestinationURL: String? = null
) {
    companion object {
        const val TAG = "CSCloudRequest"
        /**
         * True only for Array<String>, because isArrayOf checks the array's element type; an
         * Array<Int> or a List of strings gives false.
         */
        private fun isParameterArrayValue(value: Any): Boolean {
            return when (value) {
                is Array<*> -> {
                    if (value.isArrayOf<String>()) {
                        true
                    } else {
                        false;
                    }
                }
                else -> {
                    false;
                }
            }
        }

        private fun isParameterStringValue(value: Any): Boolean {
            return when (value) {
                is String -> {
                    true;
                }
                else -> {
                    false;
                }
            }
        }

        /**
         * Copies target's parameters, then lays request's parameters over them. A new key, or a
         * value of a different class, replaces the old value. Two Array<String> values are joined
         * and deduplicated in first-seen order, and any other value is replaced by request's
         * value. For example, [a, b] merged with [b, c] gives [a, b, c]. target is mutated and
         * returned.
         */
        fun mergeParameters(
            target: CSCloudRequest,
            request: CSCloudRequest,
        ): CSCloudRequest {
            val parameters = mutableMapOf<String, Any>()
            target.parameters?.let {
                parameters.putAll(it)
            }

            request.parameters?.let {
                for ((key, value) in it) {
                    if (parameters[key] == null) {
                        parameters[key] = value
                    } else if (value::class != parameters[key]!!::class) {
                        parameters[key] = value
                    } else if (isParameterArrayValue(parameters[key]!!)) {
                        val array = mutableListOf<String>()
                        array.addAll(parameters[key] as Array<String>)
                        array.addAll(value as Array<String>)
                        parameters[key] = array.distinct().toTypedArray()
                    } else {
                        parameters[key] = value
                    }
                }
            }
            target.parameters = parameters;
            return target;

        }
    }

    private fun getCall(client: OkHttpClient, secretKey: String? = null): Call {
        return client.newCall(getOKHttpRequest(secretKey))
    }

    /**
     * Null when no cancel URL is set; otherwise a Call for the DELETE built by getCancelRequest.
     */
    private fun getCancelCall(client: OkHttpClient): Call? {
        return if (getCancelRequest() != null) {
            client.newCall(getCancelRequest()!!)
        } else {
            null;
        };
    }

    /**
     * localFileURL must be an absolute file URI, since File(URI) rejects other schemes. A missing
     * file yields null, so the body carries parameters only.
     */
    private fun getUploadFile(): File? {
        return if (isUpload()) {
            val file = File(URI(Uri.parse(localFileURL).toString()))
            if (file.exists()) {
                file;
            } else {
                null;
            }
        } else {
            null;
        };
    }

    private fun getOKHttpRequest(secretKey: String? = null): Request {
        val gson = Gson()
        // Throws if URLString is not a valid http or https URL.
        val urlBuilder = URLString.toHttpUrlOrNull()!!.newBuilder()
        val requestBuilder = Request.Builder()
        val requestBody: RequestBody;
        val multipartBodyBuilder =
            (MultipartBody.Builder()).setType(MultipartBody.FORM)
        // Computed once, so the encoded body and the IC-Post-At header carry the same minute
        // value.
        val postAtMinutes = millsToMinutes(System.currentTimeMillis());
        when (method) {
            Method.POST, Method.PUT, Method.DELETE -> {
                val uploadFile = getUploadFile()
                uploadFile?.let {
                    // The file part is added first; form fields are appended later only if the
                    // multipart branch is chosen.
                    multipartBodyBuilder.addFormDataPart(
                        requestName!!,
                        requestFileName,
                        it.asRequestBody(mimeType?.toMediaTypeOrNull())
                    )
                }
                // Body precedence: no parameters and no upload file gives an empty body, then
                // multipart when localFileURL is set, then the encoded payload when a key is given,
                // else plain JSON.
                requestBody = if (parameters.isNullOrEmpty() && uploadFile == null) {
                    EMPTY_REQUEST;
                } else if (localFileURL != null) {
                    parameters?.forEach { (key, value) ->
                        multipartBodyBuilder.addFormDataPart(key, value.toString())
                    };
                    multipartBodyBuilder.build();
                } else if (secretKey != null) {
                    val encryptedPayload = encodeData(
                        gson.toJson(parameters),
                        secretKey,
                        postAtMinutes,
                        true
                    );
                    // Throws if encodeData returns null.
                    encryptedPayload!!.toRequestBody("application/json".toMediaTypeOrNull());
                } else {
                    val json = Gson().toJson(parameters);
                    json.toRequestBody("application/json".toMediaTypeOrNull());
                };
                requestBuilder.url(urlBuilder.build())
                when (method) {
                    Method.PUT -> {
                        requestBuilder.put(requestBody)
                    }
                    Method.POST -> {
                        requestBuilder.post(requestBody)
                    }
                    Method.DELETE -> {
                        requestBuilder.delete(requestBody)
                    }
                    else -> {
                    }
                }

                // headers() replaces every header on the builder, so it must run before the
                // IC-Post headers below, or they would be lost.
                header?.let {
                    requestBuilder.headers(
                        it.toHeaders()
                    )
                }

                if (secretKey != null) {
                    val headerMap = mutableMapOf<String, String>()
                    headerMap.put("IC-Post-At", "$postAtMinutes");
                    headerMap.put("IC-Post-Z", "1");
                    headerMap.forEach { (key, value) -> requestBuilder.header(key, value) }
                }
            }
            Method.GET -> {
                // Gson encodes each value as JSON, so the String abc becomes the query value "abc"
                // with quotes, while 5 stays 5.
                parameters?.forEach { (key, value) ->
                    urlBuilder.addQueryParameter(key, gson.toJson(value))
                }
                header?.let { requestBuilder.headers(it.toHeaders()) }
                requestBuilder.url(urlBuilder.build()).get()
            }
            else -> {}
        }

        return requestBuilder.build();

    }


    /**
     * A plain DELETE to cancelURLString with no body and no custom headers.
     */
    private fun getCancelRequest(): Request? {
        return if (cancelURLString != null) {
            val requestBuilder = Request.Builder()
            requestBuilder.url(cancelURLString!!).delete().build()
        } else {
            null;
        };
    }

    enum class Method {
        GET,
        PUT,
        POST,
        DELETE;
    }

    /**
     * DELETE never counts as an upload, so a DELETE request never gets a file part.
     */
    fun isUpload(): Boolean {
        return (method == Method.POST || method == Method.PUT) && localFileURL != null && requestName != null && requestFileName != null && mimeType != null;
    }

    /**
     * Creates a Call only to read back its request; nothing is sent.
     */
    fun getRequest(client: OkHttpClient, secretKey: String? = null): Request {
        return getCall(client, secretKey).request();
    }

    /**
     * Sends the request through call.await and wraps the result in CSCloudResponse.
     */
    suspend fun getResponse(client: OkHttpClient, secretKey: String? = null): CSCloudResponse {
        val call = getCall(client, secretKey)
        val result = call.await()
        return CSCloudResponse(httpResponse = result)
    }

    /**
     * True for GET requests that have both a download source and a destination.
     */
    fun isDownload(): Boolean {
        return method == Method.GET && downloadURL != null && downloadDestinationURL != null
    }
}
