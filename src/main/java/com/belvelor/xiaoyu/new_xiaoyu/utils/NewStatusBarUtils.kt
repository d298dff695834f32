/*
 * Makes the status bar transparent or tinted so an activity can draw beneath it, with branches for
 * specific vendors and Android versions. The constructor reads the MIUI version name and the build
 * display id once: from build.prop below Android O, and otherwise, per key, through
 * SystemProperties by reflection. The device checks compare these lowercased values and Build
 * fields. applyStatusBarColor is the entry point: on Android 9+ it lets content use the display
 * cutout, then it takes either a translucent-flag path or a draw-system-bar-backgrounds path.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.util.Locale
import java.util.Properties
import java.util.regex.Pattern
import kotlin.LazyThreadSafetyMode

class NewStatusBarUtils private constructor() {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewStatusBarUtils()
        }

        fun getInstance() = lazyInstance.value
    }

    private val brand = Build.BRAND.lowercase()
    /**
     * Both stay null if reading fails, and readSystemProperty stores them lowercased, so the MIUI
     * checks compare against lowercase strings.
     */
    private var miuiVersion: String? = null
    private var displayVersion: String? = null
    private val displayIdKey = "ro.build.display.id"
    private val miuiVersionKey = "ro.miui.ui.version.name"

    /**
     * boardMatches compares exactly and case-sensitively, so both cases are listed.
     */
    private val boards = arrayOf("m9", "M9", "mx", "MX")
    private val flymeMarker = "flyme"
    private val zteModel = "zte c2016"
    private val zukModel = "zuk z1"

    init {
        val properties = Properties()

        // Below Android O, build.prop is loaded first. On later versions, or if loading fails,
        // properties stays empty and every key is read by reflection instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                val buildPropFile = File(Environment.getRootDirectory(), "build.prop")
                FileInputStream(buildPropFile).use { properties.load(it) }
            } catch (_: Exception) {
            }
        }

        // If SystemProperties or its get(String) method cannot be found, both version fields stay
        // null and every check that uses them returns false.
        try {
            val systemPropClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropClass.getDeclaredMethod(
                "get",
                String::class.java
            )

            miuiVersion = readSystemProperty(properties, getMethod, miuiVersionKey)
            displayVersion = readSystemProperty(properties, getMethod, displayIdKey)
        } catch (_: Exception) {
        }
    }

    private fun readSystemProperty(
        properties: Properties,
        method: Method,
        key: String
    ): String? {
        // A value from build.prop wins; reflection is tried only when the key is absent there, and
        // a failed call leaves null.
        var value = properties.getProperty(key)
        if (value == null) {
            try {
                value = method.invoke(null, key) as String
            } catch (_: Exception) {
            }
        }
        return value?.lowercase(Locale.getDefault())
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun applyCutoutWhenAttached(window: Window) {
        val decor = window.decorView
        // rootWindowInsets is only available once the decor is attached, so the cutout change
        // waits until then. The listener removes itself so it runs only once.
        if (ViewCompat.isAttachedToWindow(decor)) {
            applyCutoutMode(window, decor)
        } else {
            decor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    applyCutoutMode(window, v)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    private fun isEssentialOs(): Boolean {
        return brand.contains("essential")
    }

    private fun isFlymeOs(): Boolean {
        return !TextUtils.isEmpty(displayVersion) &&
                displayVersion?.contains(flymeMarker) == true
    }

    private fun isMiuiBelow(version: Int): Boolean {
        return isMiuiVersionOlderThan(version, 0, 0)
    }

    private fun isMiuiVersionOlderThan(
        major: Int,
        minor: Int,
        patch: Int
    ): Boolean {
        if (displayVersion.isNullOrEmpty()) return false

        return try {
            // Takes the first dotted triple, whose last part is a single digit; e.g. a display id
            // containing 6.3.0 gives parts 6, 3 and 0.
            val matcher = Pattern.compile("(\\d+\\.){2}\\d").matcher(displayVersion)
            if (!matcher.find()) return false

            val version = matcher.group()
            if (version.isEmpty()) return false

            var isOlder = false
            val parts = version.split(".")

            if (parts.isNotEmpty()) {
                // Only the major part is compared here; isMiuiBelow passes minor and patch as 0,
                // so the two checks below are skipped for it.
                isOlder = parts[0].toInt() < major
            }

            try {
                if (parts.size >= 2 && minor > 0) {
                    if (parts[1].toInt() < major) isOlder = true
                }
                if (parts.size >= 3 && patch > 0) {
                    if (parts[2].toInt() < major) isOlder = true
                }
            } catch (_: Throwable) {
            }

            // An older version counts only on a listed board or a Flyme build; e.g. major 6
            // against 8 is older, but on other devices the result is false.
            isLegacyDevice() && isOlder
        } catch (_: Throwable) {
            false
        }
    }

    private fun hasMiuiVersion(): Boolean {
        return !TextUtils.isEmpty(miuiVersion)
    }

    private fun isLegacyDevice(): Boolean {
        return boardMatches(boards) || isFlymeOs()
    }

    private fun isAndroid9OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    private fun boardMatches(boards: Array<String>): Boolean {
        val board = Build.BOARD ?: return false
        return boards.any { it == board }
    }

    private fun isZukDevice(): Boolean {
        return if (Build.MODEL == null) {
            false
        } else {
            Build.MODEL.lowercase(Locale.ROOT).contains(zukModel)
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun applyCutoutMode(window: Window, decor: View) {
        if (decor.rootWindowInsets != null) {
            // Short-edges mode is set only when the screen really has a cutout; without one the
            // window attributes are left unchanged.
            if (decor.rootWindowInsets.displayCutout != null) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
    }

    private fun supportsDarkStatusIcon(): Boolean {
        // False for ZUK and ZTE models, which then get the caller's colour instead of a
        // transparent bar.
        return !isZukDevice() && !isZteDevice()
    }

    private fun canTintStatusBar(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        // Needs KitKat or later, and on Essential-branded devices also Android O or later.
        return sdk >= Build.VERSION_CODES.KITKAT &&
                (!isEssentialOs() || sdk >= Build.VERSION_CODES.O)
    }

    fun isMiui5(): Boolean {
        return "v5" == miuiVersion
    }

    fun isMiui6(): Boolean {
        return "v6" == miuiVersion
    }

    fun isMiui7(): Boolean {
        return "v7" == miuiVersion
    }

    fun isMiui8(): Boolean {
        return "v8" == miuiVersion
    }

    fun isMiui9(): Boolean {
        return "v9" == miuiVersion
    }

    fun isZteDevice(): Boolean {
        return Build.MODEL != null && Build.MODEL.lowercase(Locale.getDefault()).contains(zteModel)
    }

    fun setTranslucentStatusBar(activity: Activity) {
        val window = activity.window
        // semi-transparent black
        applyStatusBarColor(window, 0x40000000)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun applyStatusBarColor(window: Window, color: Int) {
        // Nothing is changed when tinting is unsupported, not even the cutout mode.
        if (!canTintStatusBar()) return
        if (isAndroid9OrLater()) {
            applyCutoutWhenAttached(window)
        }

        // Old Flyme or listed-board builds, and any MIUI device below Android M, take the
        // translucent-flag path, which ignores color.
        val miuiSetStatusBarLightMode =
            isMiuiBelow(8) || (hasMiuiVersion() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        if (miuiSetStatusBarLightMode) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Assigning replaces any visibility flags already set on the decor; these two let
                // the layout extend under the status bar.
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                // From Android M the bar is fully transparent. Before M, or on ZUK and ZTE models,
                // the passed colour is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && supportsDarkStatusIcon()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.TRANSPARENT
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = color
                }
            }
        }
    }
}
