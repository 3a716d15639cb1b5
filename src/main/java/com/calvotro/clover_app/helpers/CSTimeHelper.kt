package com.calvotro.clover_app.helpers

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.GregorianCalendar

object CSTimeHelper {

    /**
     * 将 LocalDateTime 转成 服务器系统时区的 Calendar 对象
     */
    fun LocalDateTime.toCalendar(): Calendar {
        // Uses the device's default zone, so the same LocalDateTime maps to different instants on
        // devices in different zones.
        return GregorianCalendar.from(atZone(ZoneId.systemDefault()))
    }

    /**
     * 将 LocalDateTime (强制按 GTM 时区进行处理) 转成 GTM Calendar 对象
     */
    fun LocalDateTime.toGMTCalendar(): Calendar {
        // The Calendar carries the GMT zone, so its fields show the same wall time as the input
        // whatever the device zone.
        return GregorianCalendar.from(atZone(ZoneId.of("GMT")))
    }

    /**
     * 将 Calendar 对象转成 LocalDate (会按照当前服务器的时区进行转换)
     */
    fun Calendar.toLocalDate(): LocalDate {
        // The Calendar's own zone is ignored. A GMT calendar at 00:00 read on a device west of GMT
        // gives the previous day.
        return LocalDateTime.ofInstant(this.toInstant(), ZoneId.systemDefault()).toLocalDate()
    }

    /**
     * 将 Calendar 对象转成 LocalDateTime (会按照当前服务器的时区进行转换)
     */
    fun Calendar.toLocalDateTime(): LocalDateTime {
        return LocalDateTime.ofInstant(this.toInstant(), ZoneId.systemDefault())
    }

    /**
     * 将 LocalDate 转成 服务器系统时区的 Calendar 对象(这里会返回当天的开始时间，00:00，也是Calendar的默认时间)
     */
    fun LocalDate.toCalendar(): Calendar {
        // atStartOfDay picks the first valid time of the day, which is later than 00:00 if a
        // daylight-saving gap starts at midnight.
        return GregorianCalendar.from(atStartOfDay(ZoneId.systemDefault()))
    }

    /**
     * 将 LocalDate (强制按 GTM 时区进行处理) 转成 GTM Calendar 对象(这里会返回当天的开始时间，00:00，也是Calendar的默认时间)
     */
    fun LocalDate.toGMTCalendar(): Calendar {
        return GregorianCalendar.from(atStartOfDay(ZoneId.of("GMT")))
    }
}
