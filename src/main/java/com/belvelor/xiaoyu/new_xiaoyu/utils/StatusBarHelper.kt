/*
 * Colors the status bar and switches its icons between light and dark across Android versions and
 * vendor systems. On API 21+ the window's own status bar color is set; on API 19–20 the bar is
 * made translucent and a colored view, found again later by statusBarViewId, covers it while
 * content is padded below. Dark icons are tried through a MIUI reflection call, then a Meizu
 * reflection flag, then the API 23 light-status-bar flag. The first that works is remembered in
 * darkModeType, shared state that later calls of setDarkModeIfSupported and applyStoredMode reuse.
 * Every color passes through darkenColor first.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import java.lang.reflect.Method

/** 状态栏颜色与深色图标工具。 */
object StatusBarHelper {
    /**
     * Id given to the added bar view so repeated calls find and recolor it instead of stacking new
     * views.
     */
    private const val statusBarViewId = 2131297350

    // 已生效的深色图标方式：0 未确定，1 MIUI，2 魅族，3 系统 API
    private var darkModeType = 0

    @JvmStatic
    fun setStatusBarColor(activity: Activity, statusColor: Int, alpha: Int) {
        val window = activity.window ?: return
        // API 21+ paints the status bar itself, so no extra view is needed and the method returns
        // here.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Int.MIN_VALUE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = darkenColor(statusColor, alpha)
            return
        }
        // On API 19–20 the bar can only be made translucent; its color comes from a view added to
        // the decor view.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val rootView = window.decorView as ViewGroup
            val statusBarView = rootView.findViewById<View?>(statusBarViewId)
            when {
                statusBarView != null -> {
                    // A bar view hidden with GONE is shown again before it is recolored.
                    if (statusBarView.visibility == View.GONE) {
                        statusBarView.visibility = View.VISIBLE
                    }
                    statusBarView.setBackgroundColor(darkenColor(statusColor, alpha))
                }

                else -> rootView.addView(createStatusBarView(activity, statusColor, alpha))
            }
            // Makes the content's child layouts fit system windows so they are padded below the
            // bar view rather than drawn under it.
            setContentFitsSystemWindows(activity)
        }
    }

    @JvmStatic
    fun setFragmentStatusBarColor(
        fragment: androidx.fragment.app.Fragment,
        window: Window,
        statusColor: Int,
        alpha: Int,
    ) {
        // Nothing is done for a fragment without an activity; after this check the passed window
        // is used, not the activity's.
        fragment.activity ?: return
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Int.MIN_VALUE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = darkenColor(statusColor, alpha)
            return
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Like the activity variant, a view already found by id is recolored instead of adding
            // another.
            val rootView = window.decorView as ViewGroup
            val existingView = rootView.findViewById<View?>(statusBarViewId)
            if (existingView != null) {
                if (existingView.visibility == View.GONE) {
                    existingView.visibility = View.VISIBLE
                }
                existingView.setBackgroundColor(darkenColor(statusColor, alpha))
            } else {
                val statusBarView = fragment.activity?.let {
                    createStatusBarView(it, statusColor, alpha)
                } ?: return
                rootView.addView(statusBarView)
            }
            // Only the fragment's own root view is set to fit system windows, not the activity's
            // content.
            setFragmentFitsSystemWindows(fragment)
        }
    }

    @JvmStatic
    fun setDarkModeIfSupported(activity: Activity?): Boolean {
        if (activity == null) return false
        // ZTE devices are excluded before any method is tried or reused.
        if (NewStatusBarUtils.getInstance().isZteDevice()) return false
        // Once a method has worked, later calls reapply only that one instead of probing again.
        if (darkModeType != 0) {
            return applyModeForType(activity, darkModeType)
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // MIUI reflection is tried only on the MIUI versions isDarkModeAvailable accepts.
            if (isDarkModeAvailable() && setMiuiStatusBarDarkIcon(activity.window, true)) {
                darkModeType =1
                return true
            }
            // On non-Meizu systems this fails on the missing field and returns false, but it has
            // already set the system flags through applyStatusBarMode.
            if (setMeizuStatusBarDarkIcon(activity.window, true)) {
                darkModeType = 2
                return true
            }
            // The system light-status-bar flag is the last choice and is recorded as type 3
            // without checking a result.
            if (Build.VERSION.SDK_INT >= 23) {
                applyStatusBarMode(activity.window, true)
                darkModeType = 3
                return true
            }
        }
        // Below API 19, or on API 19–22 when neither vendor call works, no type is recorded, so
        // the next call probes again.
        return false
    }

    @JvmStatic
    fun applyStoredMode(activity: Activity?): Boolean {
        if (activity == null) return false
        return when (darkModeType) {
            0 -> true
            1 -> setMiuiStatusBarDarkIcon(activity.window, false)
            2 -> setMeizuStatusBarDarkIcon(activity.window, false)
            3 -> applyStatusBarMode(activity.window, false)
            else -> true
        }
    }

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun setMiuiStatusBarDarkIcon(window: Window?, darkIcon: Boolean): Boolean {
        if (window == null) return false
        val clazz: Class<*> = window.javaClass
        try {
            // These classes and fields are looked up by reflection; where they don't exist the
            // lookup throws and the method returns false.
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darModeFlag = layoutParams
                .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                .getInt(layoutParams)
            val extraFlagField: Method = clazz.getMethod(
                "setExtraFlags",
                Integer.TYPE,
                Integer.TYPE,
            )
            // Both calls pass the flag as the second argument; the first argument is the flag to
            // turn dark icons on and 0 to turn them off.
            if (darkIcon) {
                extraFlagField.invoke(window, darModeFlag, darModeFlag)
            } else {
                extraFlagField.invoke(window, 0, darModeFlag)
            }
            return true
        } catch (_: Exception) {
            return false
        }
    }

    @JvmStatic
    fun setMeizuStatusBarDarkIcon(window: Window?, darkFlag: Boolean): Boolean {
        if (window == null) return false
        var result = false
        // Runs before the reflection attempt, so the system flags change even when this method
        // returns false.
        applyStatusBarMode(window, darkFlag)
        val layoutParams = window.attributes
        try {
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField(
                "MEIZU_FLAG_DARK_STATUS_BAR_ICON",
            )
            val meizuFlagsField = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            meizuFlags.isAccessible = true
            meizuFlagsField.isAccessible = true
            // The bit comes from a static field, hence the null instance; e.g. meizuFlags 0b0100
            // with bit 0b1000 becomes 0b1100 when darkening and stays 0b0100 when clearing.
            val bit = meizuFlags.getInt(null)
            var value = meizuFlagsField.getInt(layoutParams)
            value = if (darkFlag) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlagsField.setInt(layoutParams, value)
            // Writing the attributes back is what makes the window apply the changed flags.
            window.attributes = layoutParams
            result = true
        } catch (_: Exception) {
        }
        return result
    }

    private fun createStatusBarView(activity: Activity, statusBarColor: Int, alpha: Int): View {
        val statusBarView = View(activity)
        // Full width and exactly the system status bar height.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(activity),
        )
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(darkenColor(statusBarColor, alpha))
        statusBarView.id = statusBarViewId
        return statusBarView
    }

    private fun applyModeForType(activity: Activity, type: Int): Boolean {
        return when (type) {
            1 -> setMiuiStatusBarDarkIcon(activity.window, true)
            2 -> setMeizuStatusBarDarkIcon(activity.window, true)
            3 -> applyStatusBarMode(activity.window, true)
            else -> false
        }
    }

    @TargetApi(23)
    private fun applyStatusBarMode(window: Window, darkMode: Boolean): Boolean {
        val decorView = window.decorView
        // The chosen flag is combined only with the layout flags already on the window, and every
        // other current flag is dropped, so passing LAYOUT_STABLE removes an earlier
        // LIGHT_STATUS_BAR.
        decorView.systemUiVisibility = buildSystemUiFlags(
            window,
            if (darkMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
        )
        // On MIUI 9 the MIUI flag is set too, matching darkMode.
        if (NewStatusBarUtils.getInstance().isMiui9()) {
            setMiuiStatusBarDarkIcon(window, darkMode)
        }
        // Always reports success, so a recorded type 3 never fails on reuse.
        return true
    }

    private fun isDarkModeAvailable(): Boolean {
        // && binds tighter than ||, so this is true for MIUI 9 below API 23, or for MIUI 5 to 8 at
        // any API level.
        return NewStatusBarUtils.getInstance().isMiui9() && Build.VERSION.SDK_INT < 23 ||
            NewStatusBarUtils.getInstance().isMiui5() ||
            NewStatusBarUtils.getInstance().isMiui6() ||
            NewStatusBarUtils.getInstance().isMiui7() ||
            NewStatusBarUtils.getInstance().isMiui8()
    }

    // 保留窗口当前已设置的全屏与导航栏相关标志
    @TargetApi(23)
    private fun buildSystemUiFlags(window: Window, flags: Int): Int {
        var resultFlags = flags
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_FULLSCREEN)
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        resultFlags = addFlagIfSet(window, resultFlags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        return resultFlags
    }

    fun addFlagIfSet(window: Window, flags: Int, flag: Int): Int {
        var resultFlags = flags
        // Infix and binds tighter than ==, so this checks that every bit of flag is currently on;
        // e.g. visibility 0x404 with flag 0x400 gives 0x400, so the flag is kept.
        if (window.decorView.systemUiVisibility and flag == flag) {
            resultFlags = resultFlags or flag
        }
        return resultFlags
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's own dimension; if it is absent, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    // 按 cc 比例压暗颜色，结果始终不透明
    private fun darkenColor(color: Int, cc: Int): Int {
        // A zero amount returns the color untouched, including its original alpha.
        if (cc == 0) return color
        // Scale factor is 1 minus cc/255: cc 51 gives 0.8, so a channel of 128 becomes 102 (128 ×
        // 0.8 + 0.5 = 102.9, truncated), and 0xFF808080 turns into 0xFF666666.
        val abs = 1 - cc.toFloat() / 255.0f
        // The input alpha is dropped; only red, green and blue are extracted, and alpha is forced
        // to 255.
        var red = color shr 16 and 255
        var green = color shr 8 and 255
        var blue = color and 255
        val alpha = 255
        red = (red.toFloat() * abs + 0.5).toInt()
        green = (green.toFloat() * abs + 0.5).toInt()
        blue = (blue.toFloat() * abs + 0.5).toInt()
        return alpha shl 24 or (red shl 16) or (green shl 8) or blue
    }

    private fun setContentFitsSystemWindows(activity: Activity) {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val childCount = rootView.childCount
        // Only direct children of the content frame are changed, and only those that are
        // ViewGroups.
        for (index in 0 until childCount) {
            val child = rootView.getChildAt(index)
            if (child is ViewGroup) {
                child.fitsSystemWindows = true
                child.clipToPadding = true
            }
        }
    }

    private fun setFragmentFitsSystemWindows(fragment: androidx.fragment.app.Fragment) {
        // Does nothing if the fragment has no view yet; clipToPadding applies only when the root
        // is a ViewGroup.
        fragment.view?.run {
            this.fitsSystemWindows = true
            if (this is ViewGroup) {
                this.clipToPadding = true
            }
        }
    }
}
