/*
 * Writes a response body to the request's download destination and hands the File back through a
 * shared reference for the caller to read. Returns a Result, so write errors are logged rather
 * than thrown.
 */
package com.calvotro.clover_app.preservable

import android.net.Uri

import com.calvotro.clover_app.helpers.CSLogHelper

import java.io.File
import java.net.URI

import kotlin.jvm.internal.Ref

import okhttp3.Response

import okio.buffer
import okio.sink

internal class SaveToFileAction(private val downloadedFile: Ref.ObjectRef<File?>, private val request: CSPreservableRequest, private val response: Response) {
    operator fun invoke(): Result<Unit> {
        // The URL string is parsed as a Uri and then as a java.net URI to build the File; with no
        // URL, the reference is set to null.
        downloadedFile.element = request.cloudRequest.downloadDestinationURL?.let { File(URI(Uri.parse(it).toString())) }
        // Only writing the body is guarded; failures are logged and returned
        return runCatching<Unit> {
            // A null destination skips writing and still yields success.
            downloadedFile.element?.let {
                // use closes the buffered sink after writeAll copies the whole body source.
                it.sink().buffer().use { sink ->
                    response.body!!.source().let { source ->
                        sink.writeAll(source)
                    }
                }
                CSLogHelper.debugLog("CSPR_Manager") { "saveToFile ${it.path} @${Thread.currentThread().name}" }
            }
        }.onFailure { CSLogHelper.debugLog("CSPR_Manager", "saveToFile error", it) }
    }
}
