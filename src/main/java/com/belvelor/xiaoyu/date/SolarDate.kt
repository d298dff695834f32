/*
 * An immutable day whose ordering, equality and hash use year, then month, then day, and whose
 * text is zero-padded "yyyy-MM-dd". Nothing checks the fields, so a value like month 13 is stored
 * as given. The companion reads the device Calendar for today and for the length of a month.
 */
package com.belvelor.xiaoyu.date

import java.io.Serializable
import java.util.Calendar

/** A day of the Gregorian calendar (month 1..12). */
class SolarDate(val year: Int, val month: Int, val day: Int) : Serializable {

    fun isBefore(other: SolarDate): Boolean = compareTo(other) < 0

    /**
     * For example, 2024-03-01 against 2023-12-31 is positive, because the year decides before
     * month and day are looked at.
     */
    fun compareTo(other: SolarDate): Int = when {
        year != other.year -> year.compareTo(other.year)
        month != other.month -> month.compareTo(other.month)
        else -> day.compareTo(other.day)
    }

    override fun equals(other: Any?): Boolean =
        other is SolarDate && other.year == year && other.month == month && other.day == day

    /**
     * Equal dates give equal hashes, e.g. 2024-05-03 gives (2024*13+5)*32+3 = 842147.
     */
    override fun hashCode(): Int = (year * 13 + month) * 32 + day

    override fun toString(): String = String.format("%04d-%02d-%02d", year, month, day)

    companion object {
        /** Today on this device's clock. */
        @JvmStatic
        fun today(): SolarDate {
            val c = Calendar.getInstance()
            // Calendar.MONTH counts from 0, hence the +1.
            return SolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        }

        @JvmStatic
        fun daysInMonth(year: Int, month: Int): Int {
            val c = Calendar.getInstance()
            // clear() drops the current date and time, so only the year and month set next count;
            // (2024, 2) gives 29.
            c.clear()
            c.set(year, month - 1, 1)
            return c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }
}
