/*
 * Maps the app's locale string to AppLanguage, converts between time units, and turns a hex string
 * into UUID text, padding short input with a length field and a zero nibble before slicing it into
 * the five groups.
 */
package com.calvotro.clover_app.helpers

import android.content.Context
import com.calvotro.clover_app.R
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import kotlin.math.ceil

fun Context.getCurrentSupportLanguage(): AppLanguage {
    // Any value not listed falls back to EN, the same as "en".
    return when (getString(R.string.cs_app_locale)) {
        "zh-Hans" -> AppLanguage.ZH_HANS
        "zh-Hant" -> AppLanguage.ZH_HANT
        "jp" -> AppLanguage.JP
        "en" -> AppLanguage.EN
        else -> AppLanguage.EN
    }
}

fun getCurrentSystemTimeAsSyncFormat(): String {
    // Seconds with three decimals, so 12345 ms becomes "12.345".
    return (System.currentTimeMillis().toBigDecimal().divide(1000.toBigDecimal(), 3, BigDecimal.ROUND_HALF_UP)).toString()
}

fun Context.isLanguageZh(): Boolean = getCurrentSupportLanguage() == AppLanguage.ZH_HANS || getCurrentSupportLanguage() == AppLanguage.ZH_HANT

/**
 * An empty list accepts every locale; otherwise only the language part is compared, so "en"
 * matches en_US.
 */
fun List<String>.isLocaleValid(locale: Locale = Locale.getDefault()) = if(this.isEmpty()) {
        true
    } else {
        this.find { locale.language == Locale(it).language } != null
    }

/**
 * Integer division truncates, so 119999 ms gives 1.
 */
fun millsToMinutes(mills: Long): Long = mills / 60000
fun millsToSeconds(mills: Long): Long = mills / 1000
fun millsToSeconds(mills: Int): Int = mills / 1000
/**
 * Without a distinct JVM name, this would clash with millsToSeconds(Long), since both compile to
 * the same static signature.
 */
@JvmName("longMillsToSeconds")
fun Long.millsToSeconds(): Long = millsToSeconds(this)

fun secondsToMillis(sec: Long): Long = sec * 1000

/**
 * 取字符串的HEX值，然后进行UUID补位计算，[uuidLength]是指原字符串的长度
 */
fun BigInteger.paddingUUID(uuidLength: Int): BigInteger {
    // step1. 根据char的长度将uuid补位成按16进制的长度组合
    val v: Float = ceil((uuidLength / 4.0)).toFloat() - 1

    // This is the 3-bit length field: length 10 gives ceil(2.5) - 1 = 2, and inputs under 32
    // characters give at most 7.
    val lenPadding: Int = v.toInt()
    var h1: BigInteger = this
    val mask1 = BigInteger.valueOf(2.toLong()).pow(64).subtract(BigInteger.valueOf(1L)).not()
    // Bits 0–60 stay in place while the higher bits move up by 3, which opens bits 61–63 for
    // lenPadding.
    h1 = h1.shiftLeft(3).and(mask1)
    val mask2 = BigInteger.valueOf(2L).pow(61).subtract(BigInteger.valueOf(1L))
    h1 = h1.or(this.and(mask2))
    h1 = h1.or(BigInteger.valueOf(lenPadding.toLong()).shiftLeft(61))
    println("hex1: ${h1.toString(10)}")
    // step2. 进行uuid version位处理
    val mask8 = BigInteger.valueOf(2.toLong()).pow(80).subtract(BigInteger.valueOf(1L)).not()
    // Bits 76 and up move up by 4, leaving bits 76–79 zero; these are the top nibble of the third
    // group.
    var h2: BigInteger = h1.shiftLeft(4).and(mask8)
    val mask9 = BigInteger.valueOf(2.toLong()).pow(76).subtract(BigInteger.valueOf(1L))
    h2 = h2.or(h1.and(mask9))
    println("hex2: ${h2.toString(10)}")
    return h2
}

fun String.toHex(): BigInteger {
    // step1. 超过32个字符时只取前31个字符
    var str: String = this
    if (str.length > 32) {
        str = this.substring(0, 31)
    }
    // step2. 转成小写后按16进制解析成BigInteger
    return BigInteger(str.toLowerCase(Locale.getDefault()), 16)
}

fun String.toUUid(): String = try {
    // step1. 将字符串按16进制解析成BigInteger
    var hex: BigInteger = this.toHex()
    println("raw hex: ${hex.toString(10)}")
    // Input of 32 or more characters skips padding.
    if (this.length < 32) {
        hex = hex.paddingUUID(this.length)
    }
    // step3. 按UUID格式输出
    String.format(
            "%08x-%04x-%04x-%04x-%012x",
            // low
            hex.shiftRight(96).and(BigInteger.valueOf(0xFFFFFFFFL)).toLong(), // time_low
            hex.shiftRight(80).and(BigInteger.valueOf(0xFFFFL)).toLong(), // time_mid
            hex.shiftRight(64).and(BigInteger.valueOf(0xFFFFL)).toLong(), // time_hi
            // high
            hex.shiftRight(48).and(BigInteger.valueOf(0xFFFFL)).toLong(), // clock ;
            hex.and(BigInteger.valueOf(0xFFFFFFFFFFFFL)).toLong() // node
    )

} catch (e: Exception) {
    // Any parsing failure returns the input unchanged.
    this
}
