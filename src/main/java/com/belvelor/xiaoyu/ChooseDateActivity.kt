/*
 * Lets the user pick a year, a month, or a start and end day with three scroll wheels, and returns
 * the choice to the calling activity as a list of BirthData under the "dates" extra. The tv_mode
 * label cycles through year, month and day modes. In day mode, the start and end rows switch which
 * of the two dates the wheels edit. Each mode keeps its own BirthData, created lazily by
 * applyMode, and the wheel callbacks write into whichever one currentBirthData returns. A year or
 * month change rebuilds the dependent month or day list and clamps the selection into it.
 */
package com.belvelor.xiaoyu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvelor.xiaoyu.date.SolarDate
import com.belvelor.xiaoyu.entity.BirthData
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.view.CustomWheelView
import com.belvelor.xiaoyu.view.SolarDateLists

class ChooseDateActivity : BaseActivity() {

    /**
     * Year-mode and month-mode picks are held apart, so switching modes and back restores the
     * earlier pick instead of resetting it to today.
     */
    private var yearDate: BirthData? = null
    private var monthDate: BirthData? = null
    /**
     * Both ends of the day range; applyMode(MODE_DAY) creates them together on first entry, so the
     * day-range code can rely on startDate being set.
     */
    private var startDate: BirthData? = null
    private var endDate: BirthData? = null

    /**
     * Created once by setupWheels; their item lists are replaced as the year or month changes.
     */
    private var yearAdapter: YearWheelAdapter? = null
    private var monthAdapter: MonthWheelAdapter? = null
    private var dayAdapter: DayWheelAdapter? = null

    /**
     * Codes held in currentMode; MODE_DAY edits startDate and MODE_DAY_RANGE edits endDate, and
     * both show the same 按日选择 screen.
     */
    private val MODE_YEAR = 1
    private val MODE_MONTH = 2
    private val MODE_DAY = 3
    private val MODE_DAY_RANGE = 4

    /**
     * The screen opens in month mode.
     */
    private var currentMode = MODE_MONTH

    // 当开始位置被选中时为true（高亮开始），结束位置被选中时为false（高亮结束）
    private fun highlightSelection(highlightStart: Boolean) {
        // Exactly one of the start and end pairs is orange at a time and the other is grey.
        if (highlightStart) {
            findViewById<View>(R.id.divider_start).setBackgroundColor(resources.getColor(R.color.light_orange))
            findViewById<TextView>(R.id.tv_startDate).setTextColor(resources.getColor(R.color.light_orange))
            findViewById<View>(R.id.divider_end).setBackgroundColor(resources.getColor(R.color.grey))
            findViewById<TextView>(R.id.tv_endDate).setTextColor(resources.getColor(R.color.grey))
        } else {
            findViewById<View>(R.id.divider_start).setBackgroundColor(resources.getColor(R.color.grey))
            findViewById<TextView>(R.id.tv_startDate)?.setTextColor(resources.getColor(R.color.grey))
            findViewById<View>(R.id.divider_end).setBackgroundColor(resources.getColor(R.color.light_orange))
            findViewById<TextView>(R.id.tv_endDate).setTextColor(resources.getColor(R.color.light_orange))
        }
    }

    /**
     * Called by the confirm button with true and by the close icon with false. Without save no
     * result is set, so the caller gets Android's default RESULT_CANCELED. With save, year and
     * month modes return a one-element list and day modes a two-element list, earliest first.
     */
    private fun finishWithResult(save: Boolean) {
        if (save) {
            val intent = Intent()
            val result = ArrayList<BirthData?>()

            when (currentMode) {
                MODE_YEAR -> result.add(yearDate)
                MODE_MONTH -> result.add(monthDate)
                MODE_DAY, MODE_DAY_RANGE -> {
                    // Jika rentang tanggal lebih dari 6 bulan, batalkan dan tampilkan toast
                    if (isRangeTooLong()) {
                        toastOnUiThread("按日选择的时间跨度为6个月")
                        // Returning here skips finish(), so the activity stays open for the user
                        // to change the range.
                        return
                    }
                    // 按时间顺序排列（较早的第一个）
                    if (startDate!!.toSolarDate().isBefore(endDate!!.toSolarDate())) {
                        result.add(startDate)
                        result.add(endDate)
                    } else {
                        result.add(endDate)
                        result.add(startDate)
                    }
                }
            }

            // The stored bill month is today's month, not the chosen one.
            intent.putExtra("dates", result)
            setResult(RESULT_OK, intent)
            AppPrefs.saveBillMonth(this, SolarDate.today().month)
        }
        finish()
    }

    /**
     * Maps the mode to the BirthData the wheels currently edit; the else branch builds today's
     * date for a code outside the four modes. Callers apply !! to the result, so the mode's date
     * must already exist.
     */
    private fun currentBirthData(): BirthData? {
        return when (currentMode) {
            MODE_YEAR -> yearDate
            MODE_MONTH -> monthDate
            MODE_DAY -> startDate
            MODE_DAY_RANGE -> endDate
            else -> {
                val today = SolarDate.today()
                BirthData(today.year, today.month, today.day)
            }
        }
    }

    private fun isRangeTooLong(): Boolean {
        // With either end missing the range counts as acceptable; otherwise a span of exactly six
        // months still passes, because the test is strictly greater than 6.
        if (startDate == null || endDate == null) return false
        return startDate!!.monthsBetween(endDate!!) > 6
    }

    /**
     * Writes one wheel's value into the current mode's date. Each wheel callback passes 0 for the
     * two fields it does not own, and the update calls made for the mode receive those zeros
     * unchanged. The matching label is refreshed: tv_startDate for year, month and start-day
     * modes, and tv_endDate for the end day.
     */
    private fun setDateFromWheels(year: Int, month: Int, day: Int) {
        when (currentMode) {
            MODE_YEAR -> {
                yearDate!!.updateYear(year)
                setTextSafely(findViewById(R.id.tv_startDate), "${yearDate!!.year}年")
            }
            MODE_MONTH -> {
                monthDate!!.updateYear(year)
                monthDate!!.updateMonth(month)
                setTextSafely(findViewById(R.id.tv_startDate), "${monthDate!!.year}年${monthDate!!.month}月")
            }
            MODE_DAY -> {
                startDate!!.updateYear(year)
                startDate!!.updateMonth(month)
                startDate!!.updateDay(day)
                setTextSafely(findViewById(R.id.tv_startDate), startDate!!.formatSolarDate())
            }
            MODE_DAY_RANGE -> {
                endDate!!.updateYear(year)
                endDate!!.updateMonth(month)
                endDate!!.updateDay(day)
                setTextSafely(findViewById(R.id.tv_endDate), endDate!!.formatSolarDate())
            }
        }
    }

    /**
     * Moves each wheel onto the current date. The year index is the offset from
     * SolarDateLists.FIRST_YEAR, while month and day are 1-based, so March 5 selects month index 2
     * and day index 4. Fields at 0 or below leave their wheel where it is.
     */
    private fun syncWheelsToDate() {
        val date = currentBirthData()!!
        if (date.year > 0) findViewById<CustomWheelView>(R.id.wheel_year).setCurrentItem(date.year - SolarDateLists.FIRST_YEAR)
        if (date.month > 0) findViewById<CustomWheelView>(R.id.wheel_month).setCurrentItem(date.month - 1)
        if (date.day > 0) findViewById<CustomWheelView>(R.id.wheel_day).setCurrentItem(date.day - 1)
    }

    private fun setTextSafely(textView: TextView, text: String) {
        textView.text = text
    }

    /**
     * Shows the controls for a mode and creates its date from today on first use. Year and month
     * modes hide the end row and divider and show one or two wheels. Both day modes show all three
     * wheels and differ only in which row is highlighted and which label is written.
     */
    private fun applyMode(mode: Int) {
        val today = SolarDate.today()
        when (mode) {
            MODE_YEAR -> {
                if (yearDate == null) {
                    yearDate = BirthData().apply { setYear(today.year) }
                }
                findViewById<TextView>(R.id.tv_mode).text = "按年选择"
                findViewById<View>(R.id.divider).visibility = View.GONE
                findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
                setTextSafely(findViewById(R.id.tv_startDate), "${yearDate!!.year}年")
                highlightSelection(true)
                findViewById<CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_month).visibility = View.GONE
                findViewById<CustomWheelView>(R.id.wheel_day).visibility = View.GONE
            }
            MODE_MONTH -> {
                if (monthDate == null) {
                    monthDate = BirthData().apply { setYear(today.year); setMonth(today.month) }
                }
                findViewById<TextView>(R.id.tv_mode).text = "按月选择"
                findViewById<View>(R.id.divider).visibility = View.GONE
                findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
                setTextSafely(findViewById(R.id.tv_startDate), "${monthDate!!.year}年${monthDate!!.month}月")
                highlightSelection(true)
                findViewById<CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_day).visibility = View.GONE
            }
            MODE_DAY -> {
                if (startDate == null) {
                    // Start and end are created together and both set to today, so the end row has
                    // a date as soon as day mode opens.
                    startDate = BirthData(today.year, today.month, today.day)
                    endDate = BirthData(today.year, today.month, today.day)
                }
                findViewById<TextView>(R.id.tv_mode).text = "按日选择"
                findViewById<View>(R.id.divider).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
                setTextSafely(findViewById(R.id.tv_startDate), startDate!!.formatSolarDate())
                highlightSelection(true)
                findViewById<CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_day).visibility = View.VISIBLE
            }
            MODE_DAY_RANGE -> {
                if (endDate == null) {
                    // A missing end date starts as a copy of the start date's year, month and day.
                    endDate = BirthData(startDate!!.year, startDate!!.month, startDate!!.day)
                }
                findViewById<TextView>(R.id.tv_mode).text = "按日选择"
                findViewById<View>(R.id.divider).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
                // A year of 0 or below shows the 结束日期 placeholder instead of a formatted date.
                setTextSafely(findViewById(R.id.tv_endDate), if (endDate!!.year > 0) endDate!!.formatSolarDate() else "结束日期")
                highlightSelection(false)
                findViewById<CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
                findViewById<CustomWheelView>(R.id.wheel_day).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds each adapter once: years from SolarDateLists, months for today's year and days for
     * today's month. The listeners are reattached on every call.
     */
    private fun setupWheels() {
        val today = SolarDate.today()
        if (yearAdapter == null) {
            yearAdapter = YearWheelAdapter().also { adapter ->
                adapter.setValues(SolarDateLists.createSolarYears())
                findViewById<CustomWheelView>(R.id.wheel_year).setAdapter(adapter)
            }
        }
        if (monthAdapter == null) {
            monthAdapter = MonthWheelAdapter().also { adapter ->
                adapter.setValues(SolarDateLists.createSolarMonths(today.year))
                findViewById<CustomWheelView>(R.id.wheel_month).setAdapter(adapter)
            }
        }
        if (dayAdapter == null) {
            dayAdapter = DayWheelAdapter().also { adapter ->
                adapter.setValues(SolarDateLists.createSolarDays(today.year, today.month))
                findViewById<CustomWheelView>(R.id.wheel_day).setAdapter(adapter)
            }
        }

        findViewById<CustomWheelView>(R.id.wheel_year).setOnItemSelectedListener { onYearWheelSelected(it) }
        findViewById<CustomWheelView>(R.id.wheel_month).setOnItemSelectedListener { onMonthWheelSelected(it) }
        findViewById<CustomWheelView>(R.id.wheel_day).setOnItemSelectedListener { onDayWheelSelected(it) }

        // Starts the year wheel on the last entry of the year list.
        findViewById<CustomWheelView>(R.id.wheel_year).setCurrentItem(yearAdapter!!.getItemCount() - 1)
    }

    private fun onYearWheelSelected(index: Int) {
        // Indexes past the end of the list are ignored, here and in the other two wheel callbacks.
        if (index > yearAdapter!!.getItemCount() - 1) return
        val year = yearAdapter!!.getValueAt(index)
        setDateFromWheels(year, 0, 0)
        // The month list is rebuilt for the new year and the current month is clamped into it, so
        // month 11 with an 8-entry list selects index 7. A month of 0 or less leaves the month
        // wheel alone.
        monthAdapter!!.setValues(SolarDateLists.createSolarMonths(year))
        val m = if (currentBirthData()!!.month > monthAdapter!!.getItemCount()) monthAdapter!!.getItemCount() else currentBirthData()!!.month
        if (m - 1 >= 0) findViewById<CustomWheelView>(R.id.wheel_month).setCurrentItem(m - 1)
    }

    private fun onMonthWheelSelected(index: Int) {
        if (index > monthAdapter!!.getItemCount() - 1) return
        val month = monthAdapter!!.getValueAt(index)
        setDateFromWheels(0, month, 0)
        // The day list is rebuilt for the current date's year and the chosen month, and the day is
        // clamped the same way, so day 31 moved to a month with 30 entries selects index 29.
        dayAdapter!!.setValues(SolarDateLists.createSolarDays(currentBirthData()!!.year, month))
        val d = if (currentBirthData()!!.day > dayAdapter!!.getItemCount()) dayAdapter!!.getItemCount() else currentBirthData()!!.day
        if (d - 1 >= 0) findViewById<CustomWheelView>(R.id.wheel_day).setCurrentItem(d - 1)
    }

    private fun onDayWheelSelected(index: Int) {
        if (index > dayAdapter!!.getItemCount() - 1) return
        val day = dayAdapter!!.getValueAt(index)
        // Choosing a day changes no other list, so nothing is rebuilt here.
        setDateFromWheels(0, 0, day)
    }

    private fun bindClickListeners() {
        // applyMode runs before setupWheels so the current mode's BirthData exists before any
        // wheel callback reaches setDateFromWheels, which dereferences it with !!.
        applyMode(currentMode)
        setupWheels()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finishWithResult(false) }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { finishWithResult(true) }
        findViewById<LinearLayout>(R.id.startLayout).setOnClickListener {
            // In year and month mode, taps on the start and end rows do nothing.
            if (currentMode != MODE_YEAR && currentMode != MODE_MONTH) {
                currentMode = MODE_DAY
                applyMode(currentMode)
                syncWheelsToDate()
            }
        }
        findViewById<LinearLayout>(R.id.endLayout).setOnClickListener {
            if (currentMode != MODE_YEAR && currentMode != MODE_MONTH) {
                currentMode = MODE_DAY_RANGE
                applyMode(currentMode)
                syncWheelsToDate()
            }
        }
        findViewById<TextView>(R.id.tv_mode).setOnClickListener {
            // Cycles from year to month to day and back to year; the end-day mode also goes to
            // year. Each switch moves the wheels onto that mode's stored date.
            currentMode = when (currentMode) {
                MODE_YEAR -> MODE_MONTH
                MODE_MONTH -> MODE_DAY
                MODE_DAY, MODE_DAY_RANGE -> MODE_YEAR
                else -> currentMode
            }
            applyMode(currentMode)
            syncWheelsToDate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindClickListeners, because every step there looks up
        // views by id.
        setContentView(R.layout.activity_choose_date)
        bindClickListeners()
    }

    /**
     * Shows each year with a 年 suffix. setValues keeps the passed list itself and notifies the
     * wheel. getValueAt throws for an index outside the list, and the wheel callbacks guard only
     * the upper side.
     */
    inner class YearWheelAdapter : CustomWheelView.WheelAdapter() {
        private var items = ArrayList<Int>()

        override fun getItemText(index: Int) = "${items[index]}年"
        override fun getItemCount() = items.size
        fun getValueAt(index: Int) = items[index]

        fun setValues(values: ArrayList<Int>) {
            items = values
            notifyDataChanged()
        }
    }

    /**
     * Works like YearWheelAdapter with a 月 suffix.
     */
    inner class MonthWheelAdapter : CustomWheelView.WheelAdapter() {
        private var items = ArrayList<Int>()

        override fun getItemText(index: Int) = "${items[index]}月"
        override fun getItemCount() = items.size
        fun getValueAt(index: Int) = items[index]

        fun setValues(values: ArrayList<Int>) {
            items = values
            notifyDataChanged()
        }
    }

    /**
     * Works like YearWheelAdapter with a 日 suffix.
     */
    inner class DayWheelAdapter : CustomWheelView.WheelAdapter() {
        private var items = ArrayList<Int>()

        override fun getItemText(index: Int) = "${items[index]}日"
        override fun getItemCount() = items.size
        fun getValueAt(index: Int) = items[index]

        fun setValues(values: ArrayList<Int>) {
            items = values
            notifyDataChanged()
        }
    }
}
