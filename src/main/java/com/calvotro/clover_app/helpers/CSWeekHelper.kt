package com.calvotro.clover_app.helpers

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.WeekFields
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

/**
 * 和周相关的工具类
 */
object CSWeekHelper {

    /**
     * 将 Calendar 对象转成 LocalDate (会按照 Calendar 自身的时区进行转换)
     */
    private fun calendarToLocalDate(calendar: Calendar): LocalDate {
        // The Calendar's own zone is used, so GMT calendars from getCalendarFirstDayOfWeek keep
        // their date on any device.
        return LocalDateTime.ofInstant(calendar.toInstant(), calendar.timeZone.toZoneId()).toLocalDate()
    }

    /**
     * 通过 LocalDate 和 起始日（周的第一天），计算当天所属当周
     * 此方法不会去判断年的合法性！
     */
    @JvmStatic
    fun getWeekNumber(date: LocalDate, firstDayOfWeek: DayOfWeek): Int {
        // Minimal days 1 makes the week holding Jan 1 week 1, however short. January dates never
        // report a week of the previous year, and the week count can reach 54.
        return date.get(WeekFields.of(firstDayOfWeek, 1).weekOfYear())
    }

    /**
     * 通过 Calendar 和 起始日（周的第一天），计算当天所属当周
     * 此方法不会去判断年的合法性！
     */
    @JvmStatic
    fun getWeekNumber(calendar: Calendar, firstDayOfWeek: Int): Int {
        val dayOfWeek = getJava8DayOfWeek(firstDayOfWeek)
        return getWeekNumber(calendarToLocalDate(calendar), dayOfWeek)
    }

    /**
     * 用 calendar 的星期数代表法获得 DayOfWeek 对象
     */
    private fun getJava8DayOfWeek(calendarDayOfweek: Int): DayOfWeek {
        // Values outside Calendar.SUNDAY..SATURDAY fall back to Sunday.
        return when (calendarDayOfweek) {
            Calendar.SUNDAY -> DayOfWeek.SUNDAY
            Calendar.MONDAY -> DayOfWeek.MONDAY
            Calendar.TUESDAY -> DayOfWeek.TUESDAY
            Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
            Calendar.THURSDAY -> DayOfWeek.THURSDAY
            Calendar.FRIDAY -> DayOfWeek.FRIDAY
            Calendar.SATURDAY -> DayOfWeek.SATURDAY
            else -> DayOfWeek.SUNDAY
        }
    }

    /**
     * 获取当年有多少周（主要是按起始日进行区分，在有些政策下有些年限会多出一周）
     * 例如 2021年 (1月1日在往年最后一周)，如果一周的起始日为周日，那么会多出来一周算上 2020年最后一周的时间
     * 此方法不会去判断年的合法性！
     * @param calendarDayOfWeek  calendar 中返回的星期数
     */
    @JvmStatic
    fun getWeeksCountOfYear(year: Int, calendarDayOfWeek: Int): Int {
        val dayOfWeek = getJava8DayOfWeek(calendarDayOfWeek)
        return getWeeksCountOfYear(year, dayOfWeek)
    }

    /**
     * 获取当年有多少周（主要是按起始日进行区分，在有些政策下有些年限会多出一周）
     * 例如 2021年 (1月1日在往年最后一周)，如果一周的起始日为周日，那么会多出来一周算上 2020年最后一周的时间
     * 此方法不会去判断年的合法性！
     * 实现：主要是用的12月31日是在本年度的第几周进行计算。虽然在历法上有的平年也存在53周的情况，如果用12月最后一天算，也能算正确
     */
    @JvmStatic
    fun getWeeksCountOfYear(year: Int, firstDayOfWeek: DayOfWeek): Int {
        // Dec 31 lies in the last week, so its number is the count. Because week 1 always holds
        // Jan 1, the result is 53, or 54 in a leap year whose Jan 1 is the last day of its week.
        // Example: 2021 with Sunday start has week 1 as Jan 1–2 and Dec 31 in week 53.
        val lastDayOfYear = LocalDate.of(year, 12, 31)
        return getWeekNumber(lastDayOfYear, firstDayOfWeek)
    }

    /**
     * 获取这一周第一天的 LocalDate 对象
     * 如果这一年1月1日，是以往年最后一周开始的话，会将这天当作当年第一周的第一天（非标准的）
     * 这一年有时候会有53周，所以 week 为第一周的情况下，会纠正到 date 为1月1日（utc00:00开始）
     * 此方法不会去判断年的合法性！
     * 实现：主要是用的12月31日是在本年度的第几周进行计算。虽然在历法上有的平年也存在53周的情况，如果用12月最后一天算，也能算正确
     * @param week 从第一周开始算起
     */
    @JvmStatic
    fun getDateFirstDayOfWeek(year: Int, week: Int, firstDayOfWeek: DayOfWeek): LocalDate {
        val weeksOfYear = getWeeksCountOfYear(year, firstDayOfWeek)
        // Clamps week into 1..weeksOfYear: 0 or negative gives the first week, too large gives the
        // last.
        val correctWeek = min(max(1, week), weeksOfYear)
        return if (correctWeek == 1) {
            // Week 1 may start in the previous year, so Jan 1 is returned instead of the true
            // first day.
            LocalDate.of(year, 1, 1)
        } else {
            // Today's date is only a starting point; once week and day-of-week are set the result
            // does not depend on it.
            val localDate = LocalDate.now()
            localDate.withYear(year)
                .with(WeekFields.of(firstDayOfWeek, 1).weekOfYear(), correctWeek.toLong())
                .with(WeekFields.of(firstDayOfWeek, 1).dayOfWeek(), 1)
        }
    }

    /**
     * 获取纯日历的 Calender 对象代表 周第一天的 Calendar
     * 将 LocalDate (强制按 GTM 时区进行处理) 转成 GTM Calendar 对象(这里会返回当天的开始时间，00:00，也是Calendar的默认时间)
     * 具体请参阅 getDateFirstDayOfWeek
     */
    @JvmStatic
    fun getCalendarFirstDayOfWeek(year: Int, week: Int, firstDayOfWeek: Int): Calendar {
        // The date becomes 00:00 GMT, so the Calendar's fields read in GMT show that date.
        return with (CSTimeHelper) {
            getDateFirstDayOfWeek(year, week, getJava8DayOfWeek(firstDayOfWeek)).toGMTCalendar()
        }

    }

    /**
     * 获取这一周最后一天的 LocalDate 对象
     * 具体请参阅 getDateFirstDayOfWeek，此方法只返回周的最后一天日期，并不包含时间
     * 此方法不会去判断年的合法性！
     * @param week 从第一周开始算起
     * 实现：用 12月31日，计算是周的多少天
     */
    @JvmStatic
    fun getDateLastDayOfWeek(year: Int, week: Int, firstDayOfWeek: DayOfWeek): LocalDate {
        val weeksOfYear = getWeeksCountOfYear(year, firstDayOfWeek)
        val correctWeek = min(max(1, week), weeksOfYear)
        // The last week may run into the next year, so Dec 31 is returned instead of the true last
        // day.
        return if (correctWeek == weeksOfYear) {
            LocalDate.of(year, 12, 31)
        } else {
            val localDate = LocalDate.now()
            // Day 7 counted from firstDayOfWeek is the last day of that week.
            localDate.withYear(year)
                .`with`(WeekFields.of(firstDayOfWeek, 1).weekOfYear(), correctWeek.toLong())
                .with(WeekFields.of(firstDayOfWeek, 1).dayOfWeek(), 7)
        }
    }

    /**
     * 获取纯日历的 Calender 对象代表 周最后一天的 Calendar
     * 将 LocalDate (强制按 GTM 时区进行处理) 转成 GTM Calendar 对象(这里会返回当天的开始时间，00:00，也是Calendar的默认时间)
     * 具体请参阅 getDateLastDayOfWeek
     */
    @JvmStatic
    fun getCalendarLastDayOfWeek(year: Int, week: Int, firstDayOfWeek: Int): Calendar {
        return with(CSTimeHelper) {
            getDateLastDayOfWeek(year, week, getJava8DayOfWeek(firstDayOfWeek)).toGMTCalendar()
        }
    }


}
