package com.calvotro.clover_app.helpers

import android.content.Context
import android.util.Log
import java.io.File
import java.time.Instant
import java.time.LocalDate

/**
 * All output depends on LOG_ENABLE, which is off by default.
 */
object CSLogHelper {

    @JvmStatic
    var LOG_ENABLE: Boolean = false

    fun debugLog(tag: String, message: String) {
        if (LOG_ENABLE) {
            Log.d(tag, message)
        }
    }

    fun debugLog(tag: String, message: String, tr: Throwable) {
        if (LOG_ENABLE) {
            Log.e(tag, message, tr)
        }
    }

    /**
     * The message lambda runs only when logging is enabled.
     */
    fun debugLog(tag: String, message: () -> String) {
        if (LOG_ENABLE) {
            Log.d(tag, message())
        }
    }

    // Log to a file
    @JvmOverloads
    fun logToFile(
        context: Context,       // Application context
        tag: String,            // Log tag
        text: String,           // Log message
        filePath: String? = null, // Optional file path
    ) {
        if (!LOG_ENABLE) {
            return
        }

        // Format date / time of message
        val dateTime  = Instant.now().toString()

        var file: File? = null

        filePath?.let { path ->
            file = File(path)
        }

        // The default file is named by today's ISO date followed by log.txt in cacheDir. Each line
        // reads "instant - tag - text".
        if (file == null) {
            // By default we log to cache directory in a file of the current day
            val date = LocalDate.now().toString()
            val fileName = "${date}log.txt"
            file = File(context.cacheDir, fileName)
        }

        file?.appendTextOrCreate("$dateTime - $tag - $text\n")
        debugLog(tag, "logToFile - file: ${file?.path} text: $text")
    }

}
