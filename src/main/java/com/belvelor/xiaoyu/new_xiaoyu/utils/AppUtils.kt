/*
 * Collects app-wide helpers: view visibility toggles, star-user checks and badges, date formatting
 * and parsing, and resource access through a stored Context. The resource getters read the context
 * that init stores, so init must run before any of them; ImageLoader2.loadAvatar relies on this
 * through getDrawable. The two star-user methods both read the bean from
 * AppMainActivity.getAppStarBean() and search the same three user groups in the same order.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadImage
import java.io.File
import java.text.DecimalFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object AppUtils {
    /**
     * Built once, when AppUtils is first used, from the app's external files directory plus a
     * fixed log file name.
     */
    private val filesLogPath =
        "${MyApplication.instance.getExternalFilesDir(null)?.absolutePath}${File.separator}liaoyu_im_voice_log.log"

    fun getLogPath(): String {
        return filesLogPath
    }

    /**
     * Set by init; reading it before then throws UninitializedPropertyAccessException, which every
     * resource getter below would hit.
     */
    lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    /**
     * Returns the same view so that calls can be chained.
     */
    fun View.hide(): View {
        visibility = View.GONE
        return this
    }

    fun View.invisible(): View {
        visibility = View.INVISIBLE
        return this
    }

    fun View.show(): View {
        visibility = View.VISIBLE
        return this
    }

    /** hide/invisible/show in the plain form many callers use: AppUtils.hide(view). */
    @JvmName("hideView")
    fun hide(view: View?): View? = view?.hide()

    /**
     * The JvmName is needed because this method and the extension invisible() would both compile
     * to invisible(View) in the object, which is a JVM signature clash; a null view simply yields
     * null.
     */
    @JvmName("invisibleView")
    fun invisible(view: View?): View? = view?.invisible()

    @JvmName("showView")
    fun show(view: View?): View? = view?.show()

    /**
     * True when the accid appears in any of the supervises, operations or recommend_chat user
     * lists; false when no star bean is loaded, when a list is missing, or when there is no match.
     */
    fun isStarUser(accid: String): Boolean {
        val bean = AppMainActivity.getAppStarBean() ?: return false
        val first = bean.supervises?.users?.firstOrNull {
            it.accid == accid
        }
        if (first != null) return true

        val two = bean.operations?.users?.firstOrNull {
            it.accid == accid
        }
        if (two != null) return true

        val three = bean.recommend_chat?.users?.firstOrNull {
            it.accid == accid
        }
        return three != null
    }

    fun showStarBadge(view: ImageView?, accid: String): ImageView? {
        // Hiding first keeps the view gone when no group matches. The first matching group,
        // checked in the order supervises, operations, recommend_chat, decides which icon loads,
        // and a null icon is passed on as an empty string.
        view?.hide()
        val bean = AppMainActivity.getAppStarBean() ?: return view
        val first = bean.supervises?.users?.firstOrNull {
            it.accid == accid
        }
        if (first != null) {
            view?.loadImage(bean.supervises?.icon ?: "")
            view?.show()
            return view
        }

        val two = bean.operations?.users?.firstOrNull {
            it.accid == accid
        }
        if (two != null) {
            view?.loadImage(bean.operations?.icon ?: "")
            view?.show()
            return view
        }

        val third = bean.recommend_chat?.users?.firstOrNull {
            it.accid == accid
        }
        if (third != null) {
            view?.loadImage(bean.recommend_chat?.icon ?: "")
            view?.show()
            return view
        }
        return view
    }

    fun formatTimeCompact(timeStamp: Long): String {
        val times: String
        // A new formatter is made on each call and uses the default zone; for example, timestamp 0
        // in a UTC zone gives 1970_01_01_00_00_00.
        val sdf = SimpleDateFormat(
            "yyyy_MM_dd_HH_mm_ss",
            Locale.getDefault()
        )
        val date = Date(timeStamp)
        times = sdf.format(date)
        return times
    }

    @JvmStatic
    fun getDimension(id: Int): Float {
        return context.resources.getDimension(id)
    }

    @JvmStatic
    fun getColor(id: Int): Int {
        // The theme-aware overload exists from API 23; older versions use the overload without a
        // theme.
        return if (Build.VERSION.SDK_INT >= 23) {
            context.resources.getColor(id, context.theme)
        } else {
            context.resources.getColor(id)
        }
    }

    @JvmStatic
    fun getDrawable(id: Int): Drawable {
        return context.resources.getDrawable(id, context.theme)
    }

    @JvmStatic
    fun getString(id: Int): String {
        return context.getString(id)
    }

    fun formatTime(timestamp: Long): String {
        val times: String
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        )
        val date = Date(timestamp)
        times = sdf.format(date)
        return times
    }

    fun parseTime(format: String?): Long {
        val timeStamp: Long?
        val simpleDateFormat: SimpleDateFormat =
            SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
            )
        // Parsing with a ParsePosition returns null instead of throwing, so null input (passed as
        // an empty string) or text that does not match yyyy-MM-dd HH:mm:ss ends up as 0.
        val date: Date? =
            simpleDateFormat.parse(
                format ?: "",
                ParsePosition(0)
            )
        timeStamp = date?.time
        return timeStamp ?: 0
    }

    /**
     * Keeps one fractional digit: 3.14159 gives 3.1 and 2.0 gives 2.0.
     */
    fun Double.formatDecimal(): String {
        return DecimalFormat("0.0").format(this)
    }

    /**
     * Divides by 100 and truncates toward zero: 250 gives 2 and 99 gives 0.
     */
    fun toPercent(total: Int): Int {
        return (total / 100f).toInt()
    }
}
