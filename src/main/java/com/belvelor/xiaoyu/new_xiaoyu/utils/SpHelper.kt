/*
 * Reads and writes typed values in one private SharedPreferences file named by DATA_NAME, through
 * a single lazily created instance. Reads pick the getter from the runtime type of the default
 * value and pass the result to a callback. Writes pick the putter the same way and save with
 * apply(), which does not wait for the disk write to finish.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.LazyThreadSafetyMode

class SpHelper private constructor() {
    private var prefs: SharedPreferences? = null

     companion object {
        /**
         * This renames the Java getter so it does not clash with getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: SpHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SpHelper()
        }

        /** instance, in the Java-style form many callers use. */
        fun getInstance(): SpHelper = instance
        private const val DATA_NAME = "app_data"
    }

    /**
     * Runs once, on the first access to instance. AppUtils.context must already return a
     * usable context by then.
     */
    init {
        prefs = AppUtils.context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE)
    }

    /**
     * For example, getValue("count", 0) reads an Int. A Double default matches no branch, so
     * onResult is never called. If the key is stored under another type, SharedPreferences throws.
     */
    fun getValue(name: String, value: Any, onResult: (Any?) -> Unit) {
        prefs?.let {
            if (value is Int) {
                onResult(it.getInt(name, value))
            } else if (value is Float) {
                onResult(it.getFloat(name, value))
            } else if (value is Long) {
                onResult(it.getLong(name, value))
            } else if (value is Boolean) {
                onResult(it.getBoolean(name, value))
            } else if (value is String) {
                onResult(it.getString(name, value))
            }
        }
    }

    fun putValue(name: String, value: Any) {
        prefs?.let {
            val editor = it.edit()
            // An unsupported type throws before apply(), so nothing is written.
            when (value) {
                is Int -> { editor.putInt(name, value) }
                is Float -> { editor.putFloat(name, value) }
                is Long -> { editor.putLong(name, value) }
                is Boolean -> { editor.putBoolean(name, value) }
                is String -> { editor.putString(name, value) }
                else -> { throw IllegalArgumentException("SharedPreference can't be save this type") }
            }.apply()
        }
    }
}
