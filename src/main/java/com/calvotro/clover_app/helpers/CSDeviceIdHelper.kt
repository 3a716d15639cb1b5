/*
 * Produces a device identifier by trying the Android ID, then a MediaDrm unique id, then a stored
 * install token, and returns "00000001" if any lookup throws. The raw Android ID is cached in a
 * file-level variable, and empty or all-zero values are rejected.
 */
package com.calvotro.clover_app.helpers

import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import java.io.IOException
import java.util.UUID

class CSDeviceIdHelper

private var cachedAndroidId: String? = null

fun Context.getDeviceId(): String? {
    val adId = try {
        getAndroidId(this) ?: getDrmUniqueId() ?: getInstallToken()
    } catch (e: Exception) {
        return "00000001"
    }

    return adId
}

private fun getAndroidId(context: Context): String? {
    CSLogHelper.debugLog(TAG) { "getAndroidId cachedAndroidId:$cachedAndroidId" }
    val adId = cachedAndroidId ?: try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).also {
            cachedAndroidId = it
        }
    } catch (e: Exception) {
        return null
    }
    CSLogHelper.debugLog(TAG) { "getAndroidId result:$adId" }
    // The raw value is cached before it is checked, so an invalid ID is read back from the cache
    // and rejected on each call.
    return adId?.takeIf { isValidAndroidId(it) }
}

fun isValidAndroidId(adId: String): Boolean =
    adId.isNotEmpty() && !"[0]+".toRegex().matches(adId)

fun getDrmUniqueId(): String? {
    val wideVineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    var wvDrm: MediaDrm? = null
    return try {
        wvDrm = MediaDrm(wideVineUuid)
        // Keeps the first 32 hex digits, which are the first 16 bytes; a shorter id makes
        // substring throw, and the result is null.
        return wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID).toHexString().substring(0, 32)
    } catch (e: Exception) {
        null
    } finally {
        // close exists from API 28; earlier releases use release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            wvDrm?.close() else
            wvDrm?.release()
    }
}

@Throws(IOException::class)
fun ByteArray.toHexString() =
        joinToString("") { String.format("%02x", it) }
fun Context.getInstallToken(): String = CSAppSharedPreferencesHelper.getInstallToken(this)

fun getDeviceModel(): String {
    return "${Build.BRAND} ${Build.MODEL}"
}

fun getDeviceSystemVersion(): String {
    return "android-${Build.VERSION.SDK_INT}"
}

private val TAG = "CSDeviceIdHelper"
