package com.belvelor.xiaoyu.view

import com.belvelor.xiaoyu.date.SolarDate

/**
 * The choices of the date wheels: the years from 2018 to this year, the months of a year and the
 * days of a month, never past today.
 */
object SolarDateLists {
    const val FIRST_YEAR = 2018

    @JvmStatic
    fun createSolarYears(): ArrayList<Int> {
        val today = SolarDate.today()
        return ArrayList((FIRST_YEAR..today.year).toList())
    }

    @JvmStatic
    fun createSolarMonths(year: Int): ArrayList<Int> {
        val today = SolarDate.today()
        val last = if (year == today.year) today.month else 12
        return ArrayList((1..last).toList())
    }

    @JvmStatic
    fun createSolarDays(year: Int, month: Int): ArrayList<Int> {
        val today = SolarDate.today()
        val last = if (year == today.year && month == today.month) today.day else SolarDate.daysInMonth(year, month)
        return ArrayList((1..last).toList())
    }
}
